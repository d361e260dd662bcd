package camera.quirks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import capture.CaptureOptions;
import capture.OutputSurface;
import capture.SessionSettings.OutputEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import quirk.CaptureOptionQuirk;
import quirk.QuirkRegistry;
import quirk.SurfacePriorityQuirk;

public class CameraQuirksTest {
    @Test
    public void jpegCheckIsOnUntilARegisteredQuirkDropsTheCheckedOption() {
        JpegCaptureCheck check = new JpegCaptureCheck();
        assertTrue(check.isEnabled());
        assertTrue(check.isJpegImage(new ImageProxy(ImageFormat.JPEG)));
        assertFalse(check.isJpegImage(new ImageProxy(ImageFormat.YUV_420_888)));

        QuirkRegistry.register((CaptureOptionQuirk) option -> option != CaptureOptions.CHECKED_OPTION);
        assertFalse(check.isEnabled());
        assertFalse(check.isJpegImage(new ImageProxy(ImageFormat.JPEG)));
    }

    @Test
    public void outputsAreSortedOnlyWithAPriorityQuirk() {
        List<OutputEntry> entries = new ArrayList<>();
        for (Class<?> owner : Arrays.asList(MediaCodec.class, Object.class, Preview.class, String.class)) {
            entries.add(new OutputEntry(new OutputSurface(owner)));
        }
        List<OutputEntry> given = new ArrayList<>(entries);
        new StreamSortingQuirk().sortByPriority(entries);
        assertEquals(given, entries);

        QuirkRegistry.register(new SurfacePriorityQuirk() { });
        new StreamSortingQuirk().sortByPriority(entries);
        assertEquals(Arrays.asList(given.get(2), given.get(1), given.get(3), given.get(0)), entries);
    }
}
