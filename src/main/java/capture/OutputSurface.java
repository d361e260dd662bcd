package capture;

/** An output surface of a capture session and the class that owns it. */
public class OutputSurface {
    private final Class<?> ownerClass;

    public OutputSurface(Class<?> ownerClass) {
        this.ownerClass = ownerClass;
    }

    public Class<?> getOwnerClass() {
        return ownerClass;
    }
}
