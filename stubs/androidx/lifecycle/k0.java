package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Stand-in for a minified name of androidx.lifecycle.ViewModelProvider. The five-argument
 * constructor is the Kotlin default-argument one: bit 4 of the mask means "no extras given".
 */
public class k0 extends ViewModelProvider {

    public k0(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras extras, int mask,
            Object marker) {
        super(store, factory, (mask & 4) != 0 || extras == null ? CreationExtras.Empty.INSTANCE : extras);
    }

    /** ViewModelProvider.get. */
    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
