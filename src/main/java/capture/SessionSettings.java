package capture;

/** Settings of a capture session. */
public class SessionSettings {
    /** One output of the session. */
    public static class OutputEntry {
        private final OutputSurface surface;

        public OutputEntry(OutputSurface surface) {
            this.surface = surface;
        }

        public OutputSurface getSurface() {
            return surface;
        }
    }
}
