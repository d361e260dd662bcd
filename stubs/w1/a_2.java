package w1;

/**
 * Stand-in for another minified name of androidx.lifecycle.viewmodel.CreationExtras.
 */
public class a_2 extends a {
}
