// Stand-in for ek.d_2, a minified name of an analytics tracker client that no registry serves: the builder of
// tracking calls. d() starts one, a(index, value) adds a custom dimension, b(category, action) makes an event
// and c(path) a screen view; c(tracker) on those sends them through the tracker (ck.e_2).
package ek;

import ck.e_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class d_2 {
    private final Map<Integer, String> dimensions = new TreeMap<>();

    public static d_2 d() {
        return new d_2();
    }

    public d_2 a(int index, String value) {
        dimensions.put(index, value);
        return this;
    }

    public Event b(String category, String action) {
        Event event = new Event(dimensions);
        event.fields.put("e_c", category);
        event.fields.put("e_a", action);
        return event;
    }

    public Screen c(String path) {
        Screen screen = new Screen(dimensions);
        screen.fields.put("url", path);
        return screen;
    }

    /** A tracking call being built; c(tracker) sends it. */
    public abstract static class Call {
        final Map<String, String> fields = new LinkedHashMap<>();

        Call(Map<Integer, String> dimensions) {
            for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
                fields.put("dimension" + dimension.getKey(), dimension.getValue());
            }
        }

        public void c(e_2 tracker) {
            tracker.track(fields);
        }
    }

    public static class Event extends Call {
        Event(Map<Integer, String> dimensions) {
            super(dimensions);
        }

        public Event d(String name) {
            fields.put("e_n", name);
            return this;
        }

        public Event e(float value) {
            fields.put("e_v", String.valueOf(value));
            return this;
        }
    }

    public static class Screen extends Call {
        Screen(Map<Integer, String> dimensions) {
            super(dimensions);
        }

        public Screen d(String title) {
            fields.put("action_name", title);
            return this;
        }
    }
}
