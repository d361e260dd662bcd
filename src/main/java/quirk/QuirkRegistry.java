package quirk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the quirks registered for this setup; the camera checks look them up by class. */
public final class QuirkRegistry {
    private static final List<Object> QUIRKS = new CopyOnWriteArrayList<>();

    private QuirkRegistry() {
    }

    /** Registers a quirk; {@link #get} finds it under each quirk type it implements. */
    public static void register(Object quirk) {
        QUIRKS.add(quirk);
    }

    /** @return the first registered quirk that is an instance of {@code quirkClass}, or {@code null}. */
    public static Object get(Class<?> quirkClass) {
        for (Object quirk : QUIRKS) {
            if (quirkClass.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
