/*
 * Gives React Native the app's native pieces: createNativeModules builds three modules on the
 * context the host passes in, and createViewManagers builds one keyboard view manager on that same
 * kind of context.
 */
package be.quaromex.nurse.go;

import app.keyboard.KeyboardViewManager;
import be.quaromex.nurse.go.modules.BluetoothModule;
import be.quaromex.nurse.go.modules.SecurityShieldModule;
import be.quaromex.nurse.go.modules.matomo.MatomoModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native side as the React Native host loads it: the modules JavaScript calls and the
 * keyboard view manager.
 */
public class AppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh instance of every module, and Arrays.asList makes the returned
        // list fixed-size.
        return Arrays.asList(
                new BluetoothModule(reactContext),
                new SecurityShieldModule(reactContext),
                new MatomoModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The returned list is immutable and holds exactly one manager.
        return Collections.singletonList(new KeyboardViewManager(reactContext));
    }
}
