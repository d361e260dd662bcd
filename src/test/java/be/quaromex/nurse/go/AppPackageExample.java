package be.quaromex.nurse.go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import app.keyboard.KeyboardViewManager;
import be.quaromex.nurse.go.modules.SecurityShieldModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import views.KeyboardScrollView;

/**
 * The React Native host's part, done by hand under Robolectric: loads the app's package on an activity,
 * calls the shield on and off and creates a keyboard view with its three props.
 * Run: mvn -B -ntp test -Dtest=AppPackageExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppPackageExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        AppPackage appPackage = new AppPackage();
        SecurityShieldModule shield = null;
        for (NativeModule module : appPackage.createNativeModules(context)) {
            System.out.println("module " + module.getName());
            if (module instanceof SecurityShieldModule) shield = (SecurityShieldModule) module;
        }
        KeyboardViewManager manager = (KeyboardViewManager) appPackage.createViewManagers(context).get(0);
        System.out.println("view manager " + manager.getName());

        shield.activateShield(args -> System.out.println("activateShield -> " + Arrays.toString(args)));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FLAG_SECURE set: " + secure(activity));
        shield.deactivateShield(args -> System.out.println("deactivateShield -> " + Arrays.toString(args)));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FLAG_SECURE set: " + secure(activity));

        KeyboardScrollView view = manager.createView(new ThemedReactContext(context, activity));
        ViewManagerPropertyUpdater.updateProps(manager, view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "interpolator", "linear", "keyboardOffScreenWhenVisible", true, "keyboardOnScreenWhenNotVisible", false)));
        System.out.println("keyboard view: interpolator=" + view.getInterpolator()
                + " scrollKeyboardOffScreenWhenVisible=" + view.getScrollKeyboardOffScreenWhenVisible()
                + " scrollKeyboardOnScreenWhenNotVisible=" + view.getScrollKeyboardOnScreenWhenNotVisible());
    }

    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
