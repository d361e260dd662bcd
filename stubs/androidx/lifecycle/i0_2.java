package androidx.lifecycle;

import android.app.Application;

/**
 * Stand-in for a minified name of androidx.lifecycle.AndroidViewModel; it is that class.
 */
public abstract class i0_2 extends AndroidViewModel {

    public i0_2(Application application) {
        super(application);
    }
}
