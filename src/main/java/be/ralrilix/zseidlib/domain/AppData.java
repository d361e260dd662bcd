/*
 * Holds fixed library settings: a log tag, version and reader identity strings, a logging switch,
 * a received-signal-strength threshold of -58 and an OEM version check flag.
 */
package be.ralrilix.zseidlib.domain;

/** SDK Related Data **/
public final class AppData
{

    public static final String TAG = "ZsEidLib";
    public static final String SDK_VERSION = "3.0.0";

    public static final String READERNAME = "Sipiro M BLE";
    public static final String READERMODEL = "Sipiro M BLE";
    public static final String MANUFACTURERNAME = "Ralrilix NV/SA";

    // Logging
    public static final boolean loggingEnabled = false;

    public static final int RSSI_THRESHOLD = -58;

    public static final boolean checkOEMVersion = true;
}
