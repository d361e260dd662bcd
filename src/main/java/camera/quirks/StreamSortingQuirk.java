/*
 * Reorders a session's output entries by the owner class of each surface so Preview surfaces come
 * first and MediaCodec surfaces last, but only when a SurfacePriorityQuirk is registered. The
 * registry is checked once, when the object is built, and sortByPriority sorts the caller's list
 * in place.
 */
package camera.quirks;

import android.media.MediaCodec;

import androidx.camera.core.Preview;

import capture.OutputSurface;
import capture.SessionSettings;

import quirk.QuirkRegistry;
import quirk.SurfacePriorityQuirk;

import java.util.Collections;
import java.util.List;

public class StreamSortingQuirk {
    private final boolean hasPriorityQuirk = QuirkRegistry.get(SurfacePriorityQuirk.class) != null;

    private int comparePriority(SessionSettings.OutputEntry first, SessionSettings.OutputEntry second) {
        return getPriority(first.getSurface()) - getPriority(second.getSurface());
    }

    // Lower values are sorted first; MediaCodec surfaces go last.
    private int getPriority(OutputSurface surface) {
        // Example: owners [MediaCodec, other, Preview] get [2, 1, 0] and sort to Preview, other,
        // MediaCodec.
        return surface.getOwnerClass() == MediaCodec.class ? 2 : (surface.getOwnerClass() == Preview.class ? 0 : 1);
    }

    public void sortByPriority(List<SessionSettings.OutputEntry> list) {
        if (!this.hasPriorityQuirk) {
            return;
        }

        // Collections.sort is stable, so entries with equal priority keep their relative order.
        Collections.sort(list, (e1, e2) -> comparePriority(e1, e2));
    }
}
