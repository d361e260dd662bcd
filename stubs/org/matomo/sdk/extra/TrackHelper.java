// Stand-in for org.matomo.sdk.extra.TrackHelper of the Matomo Android tracker client, which no registry serves:
// the builder of tracking calls. track() starts one, dimension(index, value) adds a custom dimension,
// event(category, action) makes an event and screen(path) a screen view; with(tracker) on those sends them through
// the tracker (org.matomo.sdk.Tracker).
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class TrackHelper {
    private final Map<Integer, String> dimensions = new TreeMap<>();

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper dimension(int index, String value) {
        dimensions.put(index, value);
        return this;
    }

    public EventBuilder event(String category, String action) {
        EventBuilder event = new EventBuilder(dimensions);
        event.fields.put("e_c", category);
        event.fields.put("e_a", action);
        return event;
    }

    public Screen screen(String path) {
        Screen screen = new Screen(dimensions);
        screen.fields.put("url", path);
        return screen;
    }

    /** A tracking call being built; with(tracker) sends it. */
    public abstract static class BaseEvent {
        final Map<String, String> fields = new LinkedHashMap<>();

        BaseEvent(Map<Integer, String> dimensions) {
            for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
                fields.put("dimension" + dimension.getKey(), dimension.getValue());
            }
        }

        public void with(Tracker tracker) {
            tracker.track(fields);
        }
    }

    public static class EventBuilder extends BaseEvent {
        EventBuilder(Map<Integer, String> dimensions) {
            super(dimensions);
        }

        public EventBuilder name(String name) {
            fields.put("e_n", name);
            return this;
        }

        public EventBuilder value(Float value) {
            fields.put("e_v", String.valueOf(value));
            return this;
        }
    }

    public static class Screen extends BaseEvent {
        Screen(Map<Integer, String> dimensions) {
            super(dimensions);
        }

        public Screen title(String title) {
            fields.put("action_name", title);
            return this;
        }
    }
}
