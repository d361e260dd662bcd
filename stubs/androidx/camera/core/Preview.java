// Stand-in for androidx.camera.core.Preview, from a camera library that no registry serves:
// the class that owns preview surfaces. The project only compares owner classes with it.
package androidx.camera.core;

public class Preview {
}
