package be.quaromex.nurse.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.keyboard.KeyboardViewManager;
import be.quaromex.nurse.go.modules.SecurityShieldModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import views.KeyboardScrollView;

@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final List<Object> results = new ArrayList<>();
    private final Callback callback = args -> results.add(args[0]);

    /** The module of the given type, as the host takes it from the app's package. */
    private <T> T module(Class<T> type) {
        return type.cast(new AppPackage().createNativeModules(context).stream().filter(type::isInstance).findFirst().get());
    }

    private boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void shieldSetsAndClearsFlagSecure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        SecurityShieldModule shield = module(SecurityShieldModule.class);

        shield.activateShield(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secure(activity));
        shield.deactivateShield(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, secure(activity));
        assertEquals(List.of(true, true), results);
    }

    @Test
    public void shieldWithoutActivityCallsBackFalseOnce() {
        SecurityShieldModule shield = module(SecurityShieldModule.class);
        shield.activateShield(callback);
        shield.deactivateShield(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, false), results);
    }

    @Test
    public void keyboardViewTakesPropsAndMovesKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardViewManager manager = (KeyboardViewManager) new AppPackage().createViewManagers(context).get(0);
        KeyboardScrollView view = manager.createView(new ThemedReactContext(context, activity));
        // the host's prop path (ViewManager.updateProperties without its accessibility step, which needs RN's resources)
        ViewManagerPropertyUpdater.updateProps(manager, view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "interpolator", "linear", "keyboardOffScreenWhenVisible", true, "keyboardOnScreenWhenNotVisible", true)));
        assertEquals("linear", view.getInterpolator());
        assertTrue(view.getScrollKeyboardOffScreenWhenVisible() && view.getScrollKeyboardOnScreenWhenNotVisible());

        EditText field = new EditText(activity);
        view.addView(field);
        activity.setContentView(view);
        field.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);

        drag(view, -100); // up, keyboard hidden: it comes on screen
        assertTrue(shadowOf(imm).isSoftInputVisible());

        ViewCompat.dispatchApplyWindowInsets(view, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300))
                .setVisible(WindowInsetsCompat.Type.ime(), true).build());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(300, view.getPaddingBottom());
        drag(view, 100); // down, keyboard shown: it goes off screen
        assertEquals(false, shadowOf(imm).isSoftInputVisible());
    }

    private static void drag(KeyboardScrollView view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
    }
}
