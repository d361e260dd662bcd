package quirk;

import capture.CaptureOptions;

/** A quirk of a setup that supports only some capture options. */
public interface CaptureOptionQuirk {
    /** @return {@code true} if the setup supports {@code option}. */
    boolean isSupported(CaptureOptions option);
}
