// Stand-in for androidx.camera.core.s_2, a minified name from a camera library that no registry serves:
// the class that owns preview surfaces. The project only compares owner classes with it.
package androidx.camera.core;

public class s_2 {
}
