// Stand-in for androidx.camera.core.ImageProxy, from a camera library that no registry serves:
// an image whose getFormat() gives its format (ImageFormat.JPEG is jpeg). Only the members the project calls.
package androidx.camera.core;

public class ImageProxy {
    private final int format;

    public ImageProxy(int format) {
        this.format = format;
    }

    /** @return the image format. */
    public int getFormat() {
        return format;
    }
}
