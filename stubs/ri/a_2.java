package ri;

/** Stand-in for the minified kotlinx.coroutines.flow.Flow: it is that interface under this name. */
public interface a_2<T> extends kotlinx.coroutines.flow.Flow<T> {
}
