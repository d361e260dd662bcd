package camera.quirks;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageProxy;

import capture.CaptureOptions;

import quirk.CaptureOptionQuirk;
import quirk.QuirkRegistry;

/** A class that controls enabling/disabling of the jpeg capture check. */
public class JpegCaptureCheck {
    /** @return {@code true} if jpeg capture check should be performed. Otherwise, return {@code false}. */
    public boolean isEnabled() {
        // A missing quirk leaves the check enabled; only a registered quirk can turn it off, by
        // not supporting CHECKED_OPTION.
        CaptureOptionQuirk quirk = (CaptureOptionQuirk) QuirkRegistry.get(CaptureOptionQuirk.class);
        return quirk == null || quirk.isSupported(CaptureOptions.CHECKED_OPTION);
    }

    /**
     * @return {@code true} if the check is enabled and the given image is in jpeg format. Otherwise, return
     * {@code false}.
     */
    public boolean isJpegImage(ImageProxy imageProxy) {
        // isEnabled() runs first, so getFormat() is never read on the proxy when the check is disabled.
        return isEnabled() && imageProxy.getFormat() == ImageFormat.JPEG;
    }
}
