package androidx.lifecycle;

/**
 * Stand-in for another minified name of androidx.lifecycle.ViewModelProvider, whose factory type
 * b_2 builds i0_2 view models. The provider hands each request on to the real ViewModelProvider.
 */
public class k0_2 extends ViewModelProvider {

    /** ViewModelProvider.Factory for i0_2 view models. */
    public interface b_2 {
        <T extends i0_2> T create(Class<T> modelClass);

        default i0_2 create(Class modelClass, w1.a_2 extras) {
            return l0_2.b(this, modelClass, extras);
        }
    }

    public k0_2(ViewModelStoreOwner owner, final b_2 factory) {
        super(owner.getViewModelStore(), new ViewModelProvider.Factory() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) factory.create((Class) modelClass);
            }
        });
    }
}
