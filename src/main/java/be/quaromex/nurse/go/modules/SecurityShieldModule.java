/*
 * Lets the frontend switch FLAG_SECURE on and off for the current activity's window, which keeps
 * its content out of screenshots and non-secure displays. Both methods post the change to the UI
 * thread and report success or failure through the callback.
 */
package be.quaromex.nurse.go.modules;

import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import io.sentry.android.core.SentryLogcatAdapter;

public class SecurityShieldModule extends ReactContextBaseJavaModule {
    /**
     * The field is static, so each new module instance replaces the context used by every
     * instance.
     */
    private static ReactApplicationContext reactContext;

    public SecurityShieldModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "SecurityShieldModule";
    }

    @ReactMethod
    public void activateShield(Callback callback) {
        // Window flags are changed on the UI thread. Any exception, including the
        // NullPointerException raised when there is no current activity, is reported as false.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                reactContext.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                callback.invoke(true);
            } catch (Exception e) {
                SentryLogcatAdapter.d(getName(), "activate shield failed");
                callback.invoke(false);
            }
        });
    }

    @ReactMethod
    public void deactivateShield(Callback callback) {
        // The flag is cleared on the UI thread, and failure is reported as false in the same way
        // as in activateShield.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                reactContext.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                callback.invoke(true);
            } catch (Exception e) {
                SentryLogcatAdapter.d(getName(), "deactivate shield failed");
                callback.invoke(false);
            }
        });
    }
}
