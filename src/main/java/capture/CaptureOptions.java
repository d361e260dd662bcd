package capture;

/** Capture options that a {@link quirk.CaptureOptionQuirk} may not support. */
public enum CaptureOptions {
    /** The option the jpeg capture check rests on. */
    CHECKED_OPTION
}
