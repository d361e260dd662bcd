package eid.bluetooth;

import android.util.Log;

/**
 * Logging of the classic-Bluetooth eID library, handed on to android.util.Log.
 */
public class Log2 {
    private static final String TAG = "BluetoothEidCard";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
