// Stand-in for androidx.camera.core.o_2, a minified name from a camera library that no registry serves:
// an image whose F() gives its format (256 is jpeg). Only the members the project calls.
package androidx.camera.core;

public class o_2 {
    private final int format;

    public o_2(int format) {
        this.format = format;
    }

    /** @return the image format. */
    public int F() {
        return format;
    }
}
