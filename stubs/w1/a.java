package w1;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Stand-in for a minified name of androidx.lifecycle.viewmodel.CreationExtras: the extras it wraps
 * (none by default) answer every key.
 */
public class a extends CreationExtras {

    private final CreationExtras extras;

    public a() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public a(CreationExtras extras) {
        this.extras = extras;
    }

    @Override
    public <T> T get(CreationExtras.Key<T> key) {
        return extras.get(key);
    }
}
