/*
 * Prints what JpegCaptureCheck and StreamSortingQuirk report, once before and once after main
 * registers two quirks with QuirkRegistry. Each run builds a fresh check and a fresh list of three
 * outputs, so any difference between the printouts comes from what was registered in between.
 */
package camera.quirks.example;

import android.graphics.ImageFormat;
import android.media.MediaCodec;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;

import camera.quirks.JpegCaptureCheck;
import camera.quirks.StreamSortingQuirk;

import capture.CaptureOptions;
import capture.OutputSurface;
import capture.SessionSettings;

import quirk.CaptureOptionQuirk;
import quirk.QuirkRegistry;
import quirk.SurfacePriorityQuirk;

import java.util.ArrayList;
import java.util.List;

/** Runs both camera checks, first with no quirk registered, then with the quirks of a setup registered. */
public class QuirksExample {
    public static void main(String[] args) {
        run("no quirks");
        // This lambda returns false only for CHECKED_OPTION, the option the jpeg check rests on.
        QuirkRegistry.register((CaptureOptionQuirk) option -> option != CaptureOptions.CHECKED_OPTION);
        // An anonymous instance that overrides nothing.
        QuirkRegistry.register(new SurfacePriorityQuirk() { });
        run("quirks registered");
    }

    private static void run(String title) {
        JpegCaptureCheck check = new JpegCaptureCheck();
        System.out.println(title + ":");
        System.out.println("  jpeg check enabled: " + check.isEnabled());
        // The numbers in the labels are the values of ImageFormat.JPEG and
        // ImageFormat.YUV_420_888.
        System.out.println("  jpeg image (256): " + check.isJpegImage(new ImageProxy(ImageFormat.JPEG))
                + ", yuv image (35): " + check.isJpegImage(new ImageProxy(ImageFormat.YUV_420_888)));

        List<SessionSettings.OutputEntry> entries = new ArrayList<>();
        for (Class<?> owner : new Class<?>[] {MediaCodec.class, Object.class, Preview.class}) {
            entries.add(new SessionSettings.OutputEntry(new OutputSurface(owner)));
        }
        // The order is read back from entries itself, so the printout shows what sortByPriority
        // did to that list.
        new StreamSortingQuirk().sortByPriority(entries);
        StringBuilder order = new StringBuilder();
        for (SessionSettings.OutputEntry entry : entries) {
            order.append(' ').append(entry.getSurface().getOwnerClass().getSimpleName());
        }
        System.out.println("  sorted outputs:" + order);
    }
}
