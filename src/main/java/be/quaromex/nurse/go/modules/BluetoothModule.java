/*
 * Exposes eID card reader operations to the React Native frontend and routes each call to either
 * the classic Bluetooth SDK or the BLE SDK, chosen by selectedReaderType, which initConnection
 * sets. SDK listeners feed reader and card events into readerConnected and cardInserted, which
 * emit "reader-connection" and "card-inserted" device events, while initConnection and
 * closeConnection emit "initialised". Card reads run as background tasks that settle the caller's
 * promise, whereas signing and PIN checks run on the calling thread while holding the module's
 * monitor. Host pause and destroy set hostPaused and queue a background close. Resume clears
 * hostPaused and re-initialises the selected SDK, and the shared monitor orders the close against
 * the resume.
 */
package be.quaromex.nurse.go.modules;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.util.Base64;

import be.ralrilix.zseidlib.ZsEidLib;
import be.ralrilix.zseidlib.beid.HashAlgo;
import be.ralrilix.zseidlib.beid.KeyType;
import be.ralrilix.zseidlib.domain.ReturnCode;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import eid.reader.ReadCertificatesTask;
import eid.reader.ReadEidTask;
import eid.reader.ReadPictureTask;

import debounce.Debouncer;

import util.ListUtils;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.List;

import eid.bluetooth.BluetoothEidCard;
import eid.bluetooth.KeyType2;
import eid.bluetooth.HashAlgorithm;
import eid.bluetooth.ResultCode;

public class BluetoothModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /* BT and BLE readers are identified by these names */
    private static final String BLE_READER = "bR301BLE";
    private static final String BLE_READER_V2 = "bR301BLE - Sipiro";
    private static final String BLE_READER_V2_EXTERNAL = "bR301BLE - Ralrilix";
    /**
     * BT_READER is the only name routed to the classic SDK. initConnection sends every other
     * non-null name, including an empty one, down the BLE path, but onHostResume re-initialises
     * only names listed in BLE_READERS.
     */
    private static final String BT_READER = "bR301";
    /* SDK differs between BT reader and BLE readers; all BLE reader types use the BLE SDK. */
    private static final List<String> BLE_READERS = ListUtils.asList(BLE_READER, BLE_READER_V2, BLE_READER_V2_EXTERNAL);
    /* The reader we've selected (identified by one of the reader names above) */
    private String selectedReaderType = "";
    /* Set when the user cancels; results of pending card reads are then ignored */
    private boolean userCancelled = false;
    /* Set on pause and destroy, cleared on resume: a close still queued when the host resumes is skipped */
    private boolean hostPaused = false;

    /* Throttles card inserted/removed events from the reader */
    private final Debouncer cardInsertedDebouncer = new Debouncer();
    /* The BLE reader integration */
    private ZsEidLib bleReader;

    /**
     * Restarting the scan on disconnect lets the BLE SDK find the reader again without the
     * frontend calling initConnection.
     */
    private final ZsEidLib.OnCardReaderEventListener bleReaderEventListener = new ZsEidLib.OnCardReaderEventListener() {
        @Override
        public void onReaderConnected(String name) {
            readerConnected(true);
        }

        @Override
        public void onReaderDisconnected(String name) {
            readerConnected(false);

            // scan again for the reader
            bleReader.startScanning();
        }
    };

    private final ZsEidLib.OnCardEventListener bleCardEventListener = new ZsEidLib.OnCardEventListener() {
        @Override
        public void onCardInserted() {
            cardInserted(true);
        }

        @Override
        public void onCardRemoved() {
            cardInserted(false);
        }
    };
    /* The BT reader integration */
    private BluetoothEidCard btEidReader;

    /**
     * Unlike the BLE SDK, this SDK only reports that a device was found, so the connection is
     * opened here. A failed open is only logged, and no reader-connection event is sent for it.
     */
    private final BluetoothEidCard.DeviceCallback btReaderEventListener = new BluetoothEidCard.DeviceCallback() {
        @Override
        public void onDeviceLost(BluetoothDevice currentBluetoothDevice) {
            readerConnected(false);
        }

        @Override
        public void onDeviceFound(BluetoothDevice currentBluetoothDevice) {
            SentryLogcatAdapter.i(getName(), "BT reader connected");
            ResultCode result = btEidReader.openConnection(currentBluetoothDevice);
            if (result == ResultCode.OK) {
                readerConnected(true);
            } else {
                SentryLogcatAdapter.e(getName(), "Could not open reader: " + result);
            }
        }
    };


    private final BluetoothEidCard.CardListener btCardEventListener = new BluetoothEidCard.CardListener() {
        @Override
        public void onCardInserted() {
            cardInserted(true);
        }

        @Override
        public void onCardRemoved() {
            cardInserted(false);
        }
    };

    private final ReactApplicationContext reactContext;

    public BluetoothModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Save last active context and register for life cycle events
        this.reactContext = reactContext;
        // Registering makes onHostPause, onHostResume and onHostDestroy drive the background close
        // and the re-initialisation.
        reactContext.addLifecycleEventListener(this);
    }

    /* Throttles rapid card present/removed events and sends them to the frontend */
    private void cardInserted(boolean isCardInserted) {
        // Each call hands the debouncer a closure that captures its own isCardInserted value, with
        // a 500 ms delay. The log prefix is "BT3" only when the BT reader is selected and "BLE"
        // otherwise, even before any reader is chosen.
        cardInsertedDebouncer
                .debounce(() -> {
                    SentryLogcatAdapter.i(
                            getName(),
                            String.format("[%s] card %s", BT_READER.equals(selectedReaderType) ? "BT3" : "BLE", isCardInserted ? "inserted" : "removed")
                    );
                    WritableMap cardInsertedEvent = Arguments.createMap();
                    cardInsertedEvent.putBoolean("isCardInserted", isCardInserted);
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("card-inserted", cardInsertedEvent);
                }, 500L);
    }

    /**
     * ES384 maps to SHA-384, RS256 to SHA-256, and any other name, including unknown ones, to
     * SHA-512. The input is base64 decoded. The signature is re-encoded without '=' padding or line
     * breaks. A null signature becomes the string "ERROR".
     */
    private String getSignatureBle(String jwtComponent, String algorithm) {
        HashAlgo hashAlgoBle;
        // A switch on a String throws NullPointerException for a null algorithm. Any name not
        // listed, for example "ES256", takes the default and is hashed with SHA-512.
        switch (algorithm) {
            case "ES384":
                hashAlgoBle = HashAlgo.HASH_ALGO_SHA_384;
                break;
            case "RS256":
                hashAlgoBle = HashAlgo.HASH_ALGO_SHA_256;
                break;
            default:
                hashAlgoBle = HashAlgo.HASH_ALGO_SHA_512;
        }

        // Base64.decode throws IllegalArgumentException on malformed input, so a bad component
        // fails here rather than returning "ERROR".
        byte[] signature = bleReader == null ? null : bleReader.getSignature(hashAlgoBle, Base64.decode(jwtComponent, Base64.DEFAULT));
        return signature != null ? Base64.encodeToString(signature, Base64.NO_PADDING | Base64.NO_WRAP) : "ERROR";
    }

    /**
     * Uses the same algorithm mapping and output encoding as getSignatureBle, but through the BT
     * SDK's own enum. It returns "ERROR" when the BT reader has not been created or the SDK
     * returns no signature.
     */
    private String getSignatureBt(String jwtComponent, String algorithm) {
        HashAlgorithm hashAlgoBt;
        switch (algorithm) {
            case "ES384":
                hashAlgoBt = HashAlgorithm.HASH_ALGO_SHA_384;
                break;
            case "RS256":
                hashAlgoBt = HashAlgorithm.HASH_ALGO_SHA_256;
                break;
            default:
                hashAlgoBt = HashAlgorithm.HASH_ALGO_SHA_512;
        }

        byte[] signature = btEidReader == null ? null : btEidReader.getSignature(hashAlgoBt, Base64.decode(jwtComponent, Base64.DEFAULT));
        return signature != null ? Base64.encodeToString(signature, Base64.NO_PADDING | Base64.NO_WRAP) : "ERROR";
    }

    /* Send the initialisation state to the frontend */
    private void initialised(boolean isInitialised) {
        WritableMap readerConnectionEvent = Arguments.createMap();
        readerConnectionEvent.putBoolean("initialised", isInitialised);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("initialised", readerConnectionEvent);
    }


    /**
     * The SDK is created, initialised and given its listeners only while bleReader is null.
     * closeConnection unregisters those listeners before it nulls the field, so a later call
     * registers them again exactly once. Scanning and the connection report happen on every call.
     */
    private void initBleReader() {
        if (bleReader == null) {
            bleReader = new ZsEidLib(reactContext.getApplicationContext());

            // Only the "bR301BLE - Ralrilix" reader passes a null external reader name. Every other
            // BLE type passes the fixed OEM name.
            String externalCardReaderName = BLE_READER_V2_EXTERNAL.equals(selectedReaderType) ? null : "OEM_CORILUS";
            ReturnCode initResult = bleReader.initSDK(null, externalCardReaderName);
            SentryLogcatAdapter.i(getName(), "[BLE] Init " + initResult);

            bleReader.registerReaderEventListener(bleReaderEventListener);
            bleReader.registerCardEventListener(bleCardEventListener);
        } else {
            SentryLogcatAdapter.d(getName(), "[BLE] already initialised");
        }

        bleReader.startScanning();
        // Reports the current state at once, because the listener fires only on later changes.
        readerConnected(bleReader.isValidReader());
    }

    /**
     * The library is initialised only when the reader object is created. The callbacks are set on
     * every call, so a reused reader is wired to this module's listeners again.
     */
    private void initBtReader() {
        if (btEidReader == null) {
            btEidReader = new BluetoothEidCard(reactContext.getApplicationContext());
            ResultCode initResult = btEidReader.initLibrary(false);
            SentryLogcatAdapter.i(getName(), "[BT3] init " + initResult);
        } else {
            SentryLogcatAdapter.d(getName(), "[BT3] already initialised");
        }

        btEidReader.setDeviceCallback(btReaderEventListener);
        btEidReader.setCardListener(btCardEventListener);
        readerConnected(btEidReader.isReaderConnected());
    }

    private void readerConnected(boolean connected) {
        SentryLogcatAdapter.i(
                getName(),
                String.format("[%s] reader %s", BT_READER.equals(selectedReaderType) ? "BT3" : "BLE", connected ? "connected" : "disconnected")
        );

        WritableMap readerConnectionEvent = Arguments.createMap();
        readerConnectionEvent.putBoolean("isReaderConnected", connected);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("reader-connection", readerConnectionEvent);
    }

    @ReactMethod
    public void cancelReadCard() {
        // This only sets the flag. The running task is not stopped, and its listener drops the
        // result when it arrives. The flag is shared, so it affects every read still pending.
        userCancelled = true;
    }

    @ReactMethod
    public synchronized void closeConnection() {
        // The BT branch runs only while the BT reader is selected. Any other selection tears down
        // the BLE SDK if it exists. In both branches the listeners are detached before the SDK is
        // closed.
        if (BT_READER.equals(selectedReaderType) && btEidReader != null) {
            ResultCode btResult = btEidReader.closeConnection();
            SentryLogcatAdapter.i(getName(), "Closed bt reader " + btResult);
            btEidReader.setCardListener(null);
            btEidReader.setDeviceCallback(null);

            ResultCode sdkResult = btEidReader.closeLibrary();
            SentryLogcatAdapter.i(getName(), "Closed bt sdk " + sdkResult);
            // Nulling the reader forces the next init call to create and initialise the library
            // again.
            btEidReader = null;
        } else if (bleReader != null) {
            ReturnCode bleResultClose = bleReader.closeReader();
            SentryLogcatAdapter.i(getName(), "Closed ble reader " + bleResultClose);

            bleReader.unregisterCardEventListener(bleCardEventListener);
            bleReader.unregisterReaderEventListener(bleReaderEventListener);

            ReturnCode bleResultSdk = bleReader.closeSDK();
            SentryLogcatAdapter.i(getName(), "Closed ble sdk " + bleResultSdk);
            bleReader = null;
        }

        // This is sent even when no SDK was open, so the frontend always sees "initialised" false
        // after a close.
        initialised(false);
    }

    @ReactMethod
    public synchronized void initConnection(String selectedReaderType) {
        SentryLogcatAdapter.i(getName(), "init connection for selected reader " + selectedReaderType);

        // This must be stored before initBleReader runs, because that method picks the external
        // reader name from this field.
        this.selectedReaderType = selectedReaderType;

        if (BT_READER.equals(selectedReaderType)) {
            initBtReader();
            initialised(true);
        } else if (selectedReaderType != null) {
            initBleReader();
            initialised(true);
        } else {
            initialised(false);
        }
    }

    /* The connection is closed in the background when the host is paused or destroyed */

    @Override
    public void onHostDestroy() {
        hostPaused = true;
        // Like pause, the close is queued rather than run here. It proceeds only if hostPaused is
        // still set when the task gets the monitor.
        new CloseConnectionTask().execute();
    }

    @Override
    public void onHostPause() {
        hostPaused = true;
        new CloseConnectionTask().execute();
    }

    @Override
    public synchronized void onHostResume() {
        // Waits for a close that is running; a close still queued then finds the host resumed.
        hostPaused = false;
        // Types outside BT_READER and BLE_READERS, such as the initial empty string before any
        // initConnection, are only logged and leave both SDKs untouched.
        if (BT_READER.equals(selectedReaderType)) {
            SentryLogcatAdapter.d("ANR TEST", "Init BT reader");
            initBtReader();
        } else if (BLE_READERS.contains(selectedReaderType)) {
            SentryLogcatAdapter.d("ANR TEST", "Init BLE reader");
            initBleReader();
        } else {
            SentryLogcatAdapter.e(getName(), "No selected reader, could not reinitialise for reader type " + selectedReaderType);
        }
    }

    @ReactMethod
    public void readCard(Promise promise) {
        // The flag is reset so that a cancel of an earlier read does not suppress this one.
        userCancelled = false;
        final ReadEidTask task;
        if (BT_READER.equals(selectedReaderType)) {
            task = new ReadEidTask(btEidReader);
        } else {
            task = new ReadEidTask(bleReader);
        }
        // Only the status "OK" resolves, with the identity map. Any other status rejects, using
        // the status as both the error code and the exception message.
        task.setListener((resultEidCard) -> {
            if (userCancelled) {
                // Result is ignored when the read was cancelled
            } else if (resultEidCard.getStatus().equals("OK")) {
                promise.resolve(resultEidCard.toIdentityMap());
            } else {
                promise.reject(resultEidCard.getStatus(), new RuntimeException(resultEidCard.getStatus()));
            }

        });
        task.execute();
    }

    @ReactMethod
    public void readCertificates(Promise promise) {
        SentryLogcatAdapter.i(getName(), "Read eID certificates");
        // The flag is reset so that a cancel of an earlier read does not suppress this one.
        userCancelled = false;
        final ReadCertificatesTask task;
        if (BT_READER.equals(selectedReaderType)) {
            task = new ReadCertificatesTask(btEidReader);
        } else {
            task = new ReadCertificatesTask(bleReader);
        }

        // On "OK" this resolves with the certificate map. Any other status rejects with that
        // status.
        task.setListener((resultEidCard) -> {
            if (userCancelled) {
                // Result is ignored when the read was cancelled
            } else if (resultEidCard.getStatus().equals("OK")) {
                promise.resolve(resultEidCard.toCertificateMap());
            } else {
                promise.reject(resultEidCard.getStatus(), new RuntimeException(resultEidCard.getStatus()));
            }

        });
        task.execute();
    }

    @ReactMethod
    public void readPicture(Promise promise) {
        userCancelled = false;
        final ReadPictureTask task;
        if (BT_READER.equals(selectedReaderType)) {
            task = new ReadPictureTask(btEidReader);
        } else {
            task = new ReadPictureTask(bleReader);
        }

        // On "OK" this resolves with the picture map. Any other status rejects with that status.
        task.setListener((resultEidCard) -> {
            if (userCancelled) {
                // Result is ignored when the read was cancelled
            } else if (resultEidCard.getStatus().equals("OK")) {
                promise.resolve(resultEidCard.toPictureMap());
            } else {
                promise.reject(resultEidCard.getStatus(), new RuntimeException(resultEidCard.getStatus()));
            }

        });
        task.execute();
    }

    @ReactMethod
    public synchronized void signJWT(String jwtComponent, String algorithm, Promise promise) {
        SentryLogcatAdapter.i(getName(), String.format("Signing jwt %s with algorithm %s", jwtComponent, algorithm));
        String signature;
        if (BT_READER.equals(selectedReaderType)) {
            signature = getSignatureBt(jwtComponent, algorithm);
        } else {
            signature = getSignatureBle(jwtComponent, algorithm);
        }

        if (signature != null) {
            promise.resolve(signature
                    .replace('/', '_')
                    .replace('+', '-'));
        }
    }

    @ReactMethod
    public synchronized void verifyPin(String pin, Promise promise) {
        SentryLogcatAdapter.i(getName(), "Verify pin");
        final int result;
        if (BT_READER.equals(selectedReaderType)) {
            result = (btEidReader == null ? ResultCode.ReaderNotPresent : btEidReader.verifyPin(pin, KeyType2.KT_AUTHENTICATION_KEY)).ordinal();
        } else {
            result = (bleReader == null ? ReturnCode.ReaderNotPresent : bleReader.verifyPin(pin, KeyType.KT_AUTHENTICATION_KEY)).ordinal();
        }

        if (result == 0) { // 0 means PIN verification succeeded
            promise.resolve(result);
        } else {
            String resultDescription;
            // Each pair of cases maps an ordinal from either SDK to one description. For example,
            // 30 or 21 gives TWO_ATTEMPTS_LEFT, and an unlisted ordinal gives UNKNOWN_ERROR. Every
            // failure rejects with the code PIN_VERIFICATION_FAILED and the description as
            // message.
            switch (result) {
                case 29: // BLE PinAttemptsLef1 (15 is its CardError)
                case 13:
                    resultDescription = "ONE_ATTEMPT_LEFT";
                    break;
                case 30:
                case 21:
                    resultDescription = "TWO_ATTEMPTS_LEFT";
                    break;
                case 26:
                case 17:
                    resultDescription = "PIN_BLOCKED";
                    break;
                default:
                    resultDescription = "UNKNOWN_ERROR";
            }

            promise.reject("PIN_VERIFICATION_FAILED", resultDescription);
        }
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name, and the module also uses
        // it as its log tag.
        return "BluetoothModule";
    }

    /**
     * Closes the reader off the main thread, unless the host resumed since. Any exception is
     * caught, so onPostExecute still runs.
     */
    private class CloseConnectionTask extends AsyncTask<Void, Void, Void> {

        /**
         * Locking the module's monitor keeps the close from interleaving with onHostResume,
         * initConnection or any other synchronized method. hostPaused is checked inside the lock,
         * so a resume that got the lock first cancels the close.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                synchronized (BluetoothModule.this) {
                    if (hostPaused) {
                        closeConnection();
                    }
                }
            } catch (Exception e) {
                SentryLogcatAdapter.e(getName(), "Error closing connection: " + e.getMessage(), e);
            }
            return null;
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground. The card-removed event goes
         * through the debouncer, so it can reach the frontend after the reader event.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Report card and reader as gone to the frontend, unless the host resumed since
            if (hostPaused) {
                cardInserted(false);
                readerConnected(false);
            }
        }
    }
}
