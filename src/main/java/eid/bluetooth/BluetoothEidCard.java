package eid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothEidCard {
    /**
     * Standard Serial Port Profile UUID used for the RFCOMM socket.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static int lockCounter = 0;
    /**
     * Static, so it reflects the last initLibrary call across all instances and drives
     * closeLibrary.
     */
    private static boolean discoveryMode = false;
    private Context context;
    // Eid data
    private byte[] identityFile;
    private byte[] addressFile;
    private byte[] pictureData;
    private X509Certificate authCertificate;
    private X509Certificate subCaCertificate;
    private X509Certificate rootCaCertificate;
    // Eid Verify
    private ResultCode lastError;
    /**
     * Verify command template. sendPinVerify overwrites bytes 5 onward on every call, so the array
     * is shared state of this instance.
     */
    private byte pinApdu[] = new byte[]{0, 32, 0, 1, 8, 0x2f, -1, -1, -1, -1, -1, -1, -1};
    // Listener
    private CardReader cardReader = null;
    private CardListener cardListener = null;
    private DeviceCallback deviceCallback = null;
    // Devices
    BluetoothAdapter bluetoothAdapter = null;
    BluetoothDevice device = null;
    BluetoothSocket socket = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    //
    private final ArrayList scannedDevices = new ArrayList();
    final Lock lock = new ReentrantLock();

    /**
     * Card event Handler
     */
    private final Handler cardEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Card reader event
                case 57345:
                    switch (msg.arg1) {
                        // Card present
                        case 1:
                            Log2.debug("CARD_PRESENT");
                            // Cached files are dropped before the power-on attempt, so a failed
                            // power-on still leaves no data from an earlier card.
                            identityFile = null;
                            addressFile = null;
                            try {
                                cardReader.powerOn();
                                if (cardListener != null) {
                                    cardListener.onCardInserted();
                                }
                            } catch (Exception e) {
                                Log2.error("Exception on event CARD_PRESENT: " + e.toString());
                            }

                            break;

                        // Card absent
                        case 3:
                            identityFile = null;
                            addressFile = null;
                            // Power off card
                            Log2.debug("CARD_ABSENT");
                            // Power-off and the listener call sit in separate try blocks, so
                            // onCardRemoved is still called when power-off fails.
                            try {
                                cardReader.powerOff();
                            } catch (CardException e) {
                                Log2.debug("Exception on event CARD_ABSENT (PowerOff): " + e.toString());
                            }
                            try {
                                if (cardListener != null) {
                                    cardListener.onCardRemoved();
                                }
                            } catch (Exception e) {
                                Log2.error("Exception on event CARD_ABSENT (onCardRemoved): " + e.toString());
                            }

                            break;

                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    };
    //
    // The BroadcastReceiver that listens for discovered devices and
    // for disconnections of scanned devices.
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs only when initLibrary was called with discovery mode on; the shared lock keeps
            // overlapping broadcasts from touching scannedDevices at the same time.
            BluetoothDevice discoveredDevice;
            ResultCode resultCode = ResultCode.OK;
            String deviceName, action;
            try {
                lock.lock(); // block until condition holds
                Log2.debug("LOCK-BR: " + lockCounter);
                action = intent.getAction();
                //
                // Check the intent action
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    //
                    // Retrieve the device
                    discoveredDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (discoveredDevice != null) {
                        // A device is reported through onDeviceFound only the first time it is
                        // seen. Nothing in this class removes entries, so the same reader is not
                        // reported again for the life of this object.
                        if (!scannedDevices.contains(discoveredDevice)) {
                            deviceName = discoveredDevice.getName();

                            if (isFtDevice(deviceName)) {
                                // Device was not yet scanned, stop the running discovery
                                Log2.debug("Cancel discovery...");
                                // Discovery is stopped as soon as a new FT_ reader appears; the
                                // device is added to the list only after the application callback
                                // has run.
                                if (bluetoothAdapter.isDiscovering()) {
                                    bluetoothAdapter.cancelDiscovery();
                                }
                                //
                                // Inform the application
                                try {
                                    if (deviceCallback != null) {
                                        deviceCallback.onDeviceFound(discoveredDevice);
                                    }
                                } catch (Exception e) {
                                    Log2.error("Exception when calling application callback...");
                                }
                                //
                                // Save current device in memory
                                Log2.debug("Adding device to scanned list...");
                                scannedDevices.add(discoveredDevice);
                            }
                        } else {
                            // Already scanned
                            Log2.debug("Device found...");
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log2.debug("ACTION: " + action);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Log2.debug("ACTION: " + action);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    Log2.debug("ACTION: " + action);
                    discoveredDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (discoveredDevice != null) {
                        // Loss is only reported for readers this receiver reported as found
                        // earlier.
                        if (scannedDevices.contains(discoveredDevice)) {
                            //
                            // Retrieve the device
                            deviceName = discoveredDevice.getName();
                            if (isFtDevice(deviceName)) {
                                // Reset internal state
                                Log2.info("ACTION_ACL_DISCONNECTED: " + deviceName + ", Address: " + discoveredDevice.getAddress());
                                identityFile = null;
                                addressFile = null;
                                //
                                // Inform the application
                                try {
                                    if (deviceCallback != null) {
                                        deviceCallback.onDeviceLost(discoveredDevice);
                                    }
                                } catch (Exception e) {
                                    // Ignore exceptions
                                }
                            }
                        } else {
                            // Not already scanned
                            Log2.debug("Device not found...");
                        }
                    }

                } else {
                    // All other cases, ignore...
                    Log2.debug("ACTION: " + action + " Not handled");
                }

            } catch (Exception e) {
                // Ignore exceptions
            } finally {
                // lockCounter only numbers the log lines and is shared by all instances.
                Log2.debug("UNLOCK-BR: " + lockCounter++);
                lock.unlock();
            }
        }
    };
    // The BroadcastReceiver that listens when a card device is connected or disconnected
    private final BroadcastReceiver aclReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceName;
            //
            // we are receiving ACL events from others devices too,
            // we need to filter on devices named "FT_...".

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                //
                // Following the process:
                // - onCardInserted
                synchronized (BluetoothEidCard.this) {
                    Log2.debug("ACTION_ACL_CONNECTED");
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A device with no name is skipped and the application is not informed.
                    deviceName = device.getName();
                    if (deviceName != null) {
                        if (-1 != deviceName.indexOf("FT_")) {
                            // It's an "FT_" device
                            Log2.info("CONNECTED: " + deviceName + ", Address: " + device.getAddress());
                            // When device connected, reset internal state
                            identityFile = null;
                            addressFile = null;

                            //
                            // Inform the application
                            try {
                                if (deviceCallback != null) {
                                    deviceCallback.onDeviceFound(device);
                                }
                            } catch (Exception e) {
                                Log2.error("Exception when calling application callback...");
                            }
                            //
                            // Try to power on the card and
                            // Inform the application
                            try {
                                cardReader.powerOn();
                                if (cardListener != null) {
                                    cardListener.onCardInserted();
                                }
                            } catch (Exception e) {
                                // Ignore exception
                                Log2.info("Not a fatal exception: Just tries to power on a card....");
                            }
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                synchronized (BluetoothEidCard.this) {
                    Log2.debug("ACTION_ACL_DISCONNECTED");
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    deviceName = device.getName();
                    if (deviceName != null) {
                        if (-1 != deviceName.indexOf("FT_")) {
                            Log2.info("DISCONNECTED: " + deviceName + ", Address: " + device.getAddress());
                            // When device disconnected, reset internal state
                            identityFile = null;
                            addressFile = null;
                            //
                            // Inform the application
                            try {
                                if (deviceCallback != null) {
                                    deviceCallback.onDeviceLost(device);
                                }
                            } catch (Exception e) {
                                // Ignore exceptions
                            }
                        }
                    }
                }
            } else {
                Log2.debug("EVENT: " + action);
            }
        }
    };

    /**
     * BluetoothEidCard ctor
     *
     * @param caller android Context
     */
    public BluetoothEidCard(Context caller) {
        context = caller;
    }

    /**
     * Returns the string value of a tag from a TLV buffer
     *
     * @param tag      TLV tag
     * @param tlvBytes TLV buffer
     * @return The value from TLV described with tag in TLV buffer
     */
    private String findTlvString(int tag, byte[] tlvBytes) throws CardException {
        // Each entry is one tag byte, then its length, then the value. For {0x01, 0x03, 'a', 'b',
        // 'c', 0x02, 0x01, 'M'} and tag 2, the first entry is skipped (pos 0 to 5) and the value
        // 'M' is decoded from position 7 with length 1.
        int valueLen, totLen, valuePos, oldPos, pos;
        int nextByte;

        // An empty or absent buffer is an error, but a tag missing from a valid buffer is not:
        // that case falls through to the empty string at the end.
        if (tlvBytes == null || tlvBytes.length == 0) {
            Log2.error("getValue - Invalid eID");
            throw new CardException("getValue - Invalid eID");
        }

        pos = 0;
        totLen = tlvBytes.length;

        while (pos < totLen) {
            oldPos = pos;
            // Skip tag
            pos++;
            //
            // Pick up the length
            valueLen = 0;
            while ((nextByte = tlvBytes[pos] & 0xff) == 0xff && pos + 1 < totLen) {
                valueLen += 0xff;
                pos++;
            }
            valueLen += nextByte;
            pos++;
            valuePos = pos;

            //
            // Pick up the data
            if (tlvBytes[oldPos] == tag) {
                String result;
                // Convert the value
                result = CardDataUtils.decodeString(tlvBytes, valuePos, valueLen);
                //
                // Return the converted string
                if (!result.isEmpty()) {
                    return result;
                }
                // Empty result: try the alternative conversion
                result = CardDataUtils.decodeStringAlternative(tlvBytes, valuePos, valueLen);
                //
                return result;
            }
            pos += valueLen;
        }
        return "";
    }

    /**
     * Returns 'true' if the device name starts with "FT_"
     *
     * @param name Device name
     * @return 'true' if the device name starts with "FT_"
     */
    private boolean isFtDevice(String name) {
        // A null or empty name never counts as a reader.
        if (name == null || name.isEmpty()) {
            return false;
        }
        return name.startsWith("FT_");
    }

    /**
     * Read address file
     *
     * @return The bytes data contained in address file
     */
    private byte[] readAddressFile() throws CardException {
        // The address file is read once and cached until a card, connection or library event
        // clears addressFile.
        if (addressFile == null) {
            if (!cardReader.isPowered()) {
                cardReader.powerOn();
            }
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.ADDRESS_FILE);

            addressFile = readFileData();
        }
        return addressFile;
    }

    /**
     * Read the data of the selected file
     *
     * @return byte array with file data
     */
    private byte[] readFileData() throws CardException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] recv = new byte[1024];
        int[] recvLen = new int[2];
        byte[] readBinaryApdu;
        // Upper bound on the bytes to read, not the real file size. The loop normally ends when
        // the card answers 6C with the exact remaining count, the next request asks for that many,
        // and fileLength drops to zero; or with 6B00 after the last full chunk.
        int fileLength = 8192;
        int offset = 0, dataSize;
        int sw1, sw2, rc;
        int read;

        try {
            readBinaryApdu = CardDataUtils.toBytes(FileIds.READ_BINARY_APDU);
            while (fileLength > 0) {
                // Every chunk, including a 6C retry, is paced by a 100 ms pause before the command
                // is sent.
                Thread.sleep(100);
                // P1 and P2 carry the read offset, high byte first; offset 500 (0x01F4) gives P1
                // 0x01 and P2 0xF4. Two bytes cap the offset at 0xFFFF, well above the 8192-byte
                // ceiling used here.
                readBinaryApdu[2] = (byte) ((offset & 0xff00) >> 8);
                readBinaryApdu[3] = (byte) (offset & 0xff);
                //
                if (fileLength < FileIds.MAX_READ_LENGTH) {
                    dataSize = fileLength;
                } else {
                    dataSize = FileIds.MAX_READ_LENGTH;
                }
                //
                readBinaryApdu[4] = (byte) (dataSize);
                //
                if ((rc = cardReader.transmitApdu(readBinaryApdu.length, readBinaryApdu, recvLen, recv)) != 0) {
                    throw new CardException(String.format("transmitAPDU returned error = %d, SW1 = [0x%02x], SW2 = [0x%02x]", rc, recv[0], recv[1]));
                }
                read = recvLen[0];
                // A reply shorter than two bytes has no status word; the loop stops and returns
                // whatever was collected so far.
                if (read < 2) {
                    break;
                }
                sw1 = recv[read - 2] & 0xff;
                sw2 = recv[read - 1] & 0xff;
                read -= 2;
                // 6C means the requested length was wrong and SW2 holds the count the card can
                // return at this offset. Only fileLength changes, so the retry reuses the same
                // offset.
                if (sw1 == 0x6c) {
                    // Wrong length: retry with the length given in SW2
                    Thread.sleep(100);
                    fileLength = sw2;
                } else if (sw1 == 0x90 && sw2 == 0) {
                    baos.write(recv, 0, read);
                    offset += read;
                    fileLength -= read;
                } else if (sw1 == 0x6b && sw2 == 0 && offset > 0) {
                    // Offset past the end after the data: the file was a multiple of the chunk size
                    break;
                } else {
                    throw new CardException(String.format("transmitAPDU: SW1 = [0x%02x], SW2 = [0x%02x]", sw1, sw2));
                }
            }
        } catch (Exception e) {
            throw new CardException(e.toString());
        }
        return baos.toByteArray();
    }

    /**
     * Read identity file
     *
     * @return The bytes data contained in identity file
     */
    private byte[] readIdentityFile() throws CardException {
        // Same caching rule as readAddressFile: cleared on card events, ACL events and
        // initLibrary, so a new card is reread.
        if (identityFile == null) {
            if (!cardReader.isPowered()) {
                cardReader.powerOn();
            }
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.IDENTITY_FILE);

            identityFile = readFileData();
        }
        return identityFile;
    }

    /**
     * Selects a particular card file
     *
     * @param file the file (absolute) path to select
     */
    private void selectFile(String file) throws CardException {
        byte recv[] = new byte[250];
        int recvLen[] = new int[2];
        int read;
        byte[] selectFileApdu;
        int sw1;
        int sw2;
        int rc;

        // A reply under two bytes carries no status word and is not checked. Any other status than
        // 90 00 raises a CardException.
        try {
            selectFileApdu = CardDataUtils.toBytes(file);
            if ((rc = cardReader.transmitApdu(selectFileApdu.length, selectFileApdu, recvLen, recv)) != 0) {
                throw new CardException(String.format("transmitAPDU returned error = %d", rc));
            }

            read = recvLen[0];
            if (read >= 2) {
                sw1 = recv[read - 2] & 0xff;
                sw2 = recv[read - 1] & 0xff;
                //
                // done we have SW1 and SW2
                if (sw1 != 0x90 || sw2 != 0x00) {
                    throw new CardException(String.format("transmitAPDU: SW1 = [0x%02x], SW2 = [0x%02x]", sw1, sw2));
                }
            }
        } catch (Exception e) {
            throw new CardException(e.toString());
        }
    }

    /**
     * Check card availability
     *
     * @return explained boolean as result of card presence
     */
    private boolean ensureCardReady() {
        //
        // set default return value
        lastError = ResultCode.NOK;
        //
        // check
        if (cardReader == null) {
            lastError = ResultCode.ReaderNotPresent;
            return false;
        }
        try {
            if (!cardReader.isPowered()) {
                Log2.debug("POWER ON NEEDED...");
                // Power-on failure is taken to mean no card is inserted.
                cardReader.powerOn();
            }
            lastError = ResultCode.OK;
            return true;
        } catch (Exception e) {
            lastError = ResultCode.CardNotPresent;
            return false;
        }
    }

    /**
     * Run signature operation using a signature APDU and `Get Response` APDU command
     *
     * @param hashAlgo hash algorithm of the given hash
     * @param hash     hash to sign
     * @return byte array with signature operation result
     */
    private byte[] computeSignature(HashAlgorithm hashAlgo, byte[] hash) throws CardException {
        byte recv[] = new byte[1024];
        int recvLen[] = new int[2];
        int read;
        int sw1;
        int sw2;
        byte[] signature;
        int sigLen;
        int idx;
        int rc;
        byte hashLength;
        // Decorators
        byte[] md2DigestInfo = {0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x02, 0x02, 0x05, 0x00, 0x04, 0x10};
        byte[] md45DigestInfo = {0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x02, 0x04, 0x05, 0x00, 0x04, 0x10};
        byte[] sha1Digestinfo = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        byte[] sha256Digestinfo = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
        byte[] sha384Digestinfo = {0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x02, 0x05, 0x00, 0x04, 0x30};
        byte[] sha512Digestinfo = {0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x03, 0x05, 0x00, 0x04, 0x40};
        byte[] ripemd160Digestinfo = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x24, 0x03, 0x02, 0x01, 0x05, 0x00, 0x04, 0x14};
        //
        // default signature command
        byte[] signRequest = new byte[250];
        signRequest[0] = 0x0;
        signRequest[1] = 0x2a;
        signRequest[2] = (byte) 0x9e;
        signRequest[3] = (byte) 0x9a;
        signRequest[4] = 0x14; // default length

        try {
            idx = 5;
            // The hash length is cast to one byte and reused as the Lc byte. Prefix plus hash must
            // stay under 256 bytes and inside the 250-byte buffer; SHA-256 gives 19 + 32 = 51.
            hashLength = (byte) hash.length;
            signRequest[4] = hashLength;

            // Each known algorithm puts its fixed DigestInfo prefix in front of the hash and adds
            // the prefix length to Lc; SHA-1 gives 15 + 20 = 35. Any other algorithm sends the
            // bare hash.
            switch (hashAlgo) {
                case HASH_ALGO_MD5:
                    signRequest[4] = (byte) (hashLength + md45DigestInfo.length);
                    System.arraycopy(md45DigestInfo, 0, signRequest, idx, md45DigestInfo.length);
                    idx += md45DigestInfo.length;
                    break;

                case HASH_ALGO_SHA1:
                    signRequest[4] = (byte) (hashLength + sha1Digestinfo.length);
                    System.arraycopy(sha1Digestinfo, 0, signRequest, idx, sha1Digestinfo.length);
                    idx += sha1Digestinfo.length;
                    break;

                case HASH_ALGO_RIPEMD160:
                    signRequest[4] = (byte) (hashLength + ripemd160Digestinfo.length);
                    System.arraycopy(ripemd160Digestinfo, 0, signRequest, idx, ripemd160Digestinfo.length);
                    idx += ripemd160Digestinfo.length;
                    break;

                case HASH_ALGO_SHA_256:
                    signRequest[4] = (byte) (hashLength + sha256Digestinfo.length);
                    System.arraycopy(sha256Digestinfo, 0, signRequest, idx, sha256Digestinfo.length);
                    idx += sha256Digestinfo.length;
                    break;

                case HASH_ALGO_SHA_384:
                    signRequest[4] = (byte) (hashLength + sha384Digestinfo.length);
                    System.arraycopy(sha384Digestinfo, 0, signRequest, idx, sha384Digestinfo.length);
                    idx += sha384Digestinfo.length;
                    break;

                case HASH_ALGO_SHA_512:
                    signRequest[4] = (byte) (hashLength + sha512Digestinfo.length);
                    System.arraycopy(sha512Digestinfo, 0, signRequest, idx, sha512Digestinfo.length);
                    idx += sha512Digestinfo.length;
                    break;

                case HASH_ALGO_MD2:
                    signRequest[4] = (byte) (hashLength + md2DigestInfo.length);
                    System.arraycopy(md2DigestInfo, 0, signRequest, idx, md2DigestInfo.length);
                    idx += md2DigestInfo.length;
                    break;

                case HASH_ALGO_MD4:
                    signRequest[4] = (byte) (hashLength + md45DigestInfo.length);
                    System.arraycopy(md45DigestInfo, 0, signRequest, idx, md45DigestInfo.length);
                    idx += md45DigestInfo.length;
                    break;

                default:
                    signRequest[4] = hashLength;
                    break;
            }
            System.arraycopy(hash, 0, signRequest, idx, hashLength);
            idx += hashLength;
            signRequest[idx] = 0;

            if ((rc = cardReader.transmitApdu(idx, signRequest, recvLen, recv)) != 0) {
                throw new CardException(String.format("transmitAPDU returned error = %d", rc));
            }

            read = recvLen[0];

            if (read < 2) {
                throw new CardException("Signature error");
            }

            sw1 = recv[read - 2] & 0xff;
            sw2 = recv[read - 1] & 0xff;

            // The signing command must answer 61 xx, meaning xx result bytes are waiting. Any
            // other status, including 90 00, is treated as an error.
            if (sw1 != 0x61) {
                throw new CardException(String.format("Signature error: SW1 = [0x%02x], SW2 = [0x%02x]", sw1, sw2));
            }

            // Get Response asks for exactly the SW2 count announced by the card.
            signRequest[0] = 0x00;
            signRequest[1] = (byte) (0xc0);
            signRequest[2] = 0;
            signRequest[3] = 0;
            signRequest[4] = (byte) sw2;

            cardReader.transmitApdu(5, signRequest, recvLen, recv);

            read = recvLen[0];

            if (read < 2) {
                throw new CardException("Signature error (Get Response)");
            }

            sw1 = recv[read - 2] & 0xff;
            sw2 = recv[read - 1] & 0xff;

            if (sw1 != 0x90 || sw2 != 0x00) {
                throw new CardException(String.format("Signature error (Get Response): SW1 = [0x%02x], SW2 = [0x%02x]", sw1, sw2));
            }

            // The signature is the reply without its two trailing status bytes.
            sigLen = read - 2;
            signature = new byte[sigLen];

            for (idx = 0; idx < sigLen; idx++) {
                signature[idx] = recv[idx];
            }
        } catch (Exception e) {
            throw new CardException(e.toString());
        }
        return signature;
    }

    /**
     * Sends PIN to the card
     *
     * @param pin The PIN value
     * @return A `ResultCode` value representing operation result
     */
    private ResultCode sendPinVerify(String pin) {
        byte recv[] = new byte[250];
        int recvLen[] = new int[2];
        byte[] pinData;
        int pinLen;
        int read;
        int sw1;
        int sw2;

        //
        // try to send pin
        try {
            pinData = pin.getBytes();
            pinLen = pin.length();
            //
            // check pin length
            if (pinLen < 4) {
                return ResultCode.PinTooShort;
            }
            if (pinLen > 12) {
                return ResultCode.PinTooLong;
            }
            //
            pinApdu[5] = (byte) (32 + pinLen);
            Arrays.fill(pinApdu, 6, pinApdu.length, (byte) 0xff);
            //
            // Pack two digits per byte: even digits in the high nibble, odd digits in the low nibble;
            // the nibbles after the last digit stay 0xF filler
            for (int idx = 0; idx < pinLen; idx++) {
                if ((idx % 2) == 0) {
                    pinApdu[idx / 2 + 6] = (byte) ((pinData[idx] - 0x30) << 4 & 0xf0 | 0x0f);
                } else {
                    pinApdu[idx / 2 + 6] = (byte) ((pinApdu[idx / 2 + 6] & 0xf0) + (pinData[idx] - 0x30 & 0xf));
                }
            }
            //
            // transmit verify pin
            if (cardReader.transmitApdu(pinApdu.length, pinApdu, recvLen, recv) != 0) {
                return ResultCode.TransmitError;
            }
            read = recvLen[0];
            if (read >= 2) {
                sw1 = recv[read - 2] & 0xff;
                sw2 = recv[read - 1] & 0xff;
                if ((sw1 == 0x90 && sw2 == 0) ||
                        (sw1 == 0x90 && sw2 == 0)) {
                    return ResultCode.OK;
                } else if (sw1 == 0x63) {
                    if (sw2 == 0xc3) {
                        return ResultCode.PinAttemptsLef3;
                    } else if (sw2 == 0xc2) {
                        return ResultCode.PinAttemptsLef2;
                    } else if (sw2 == 0xc1) {  // Verification failed, retry counter = 1
                        return ResultCode.PinAttemptsLef1;
                    }
                } else if (sw1 == 0x69 && sw2 == 0x83) {  // Authentication method blocked
                    return ResultCode.PinBlocked;
                } else {
                    return ResultCode.CardError;
                }
            }
        } catch (Exception ex) {
            return ResultCode.NOK;
        }
        return ResultCode.CardError;
    }

    /**
     * Returns national number
     *
     * @return national number from card
     */
    public synchronized String getNationalNumber() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read national number
        try {
            // Served from the cached identity file when present, so consecutive getters send no
            // APDU.
            return findTlvString(FileIds.TAG_NATIONAL_NUMBER, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getNationalNumber - " + e.toString());
        }
        return null;
    }

    /**
     * Returns nationality
     *
     * @return nationality string from card
     */
    public synchronized String getNationality() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read nationality
        try {
            return findTlvString(FileIds.TAG_NATIONALITY, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getNationality - " + e.toString());
        }
        return null;
    }

    /**
     * Returns picture
     *
     * @return byte array with picture from card
     */
    public synchronized byte[] getPicture() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read picture
        try {
            // Unlike the identity and address files, the picture is reselected and reread on every
            // call; pictureData is only overwritten.
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.PHOTO_FILE);
            //
            return this.pictureData = readFileData();
        } catch (Exception e) {
            Log2.error("getPicture - " + e.toString());
        }
        return null;
    }

    /**
     * Returns root certificate
     *
     * @return root certificate from card
     */
    public synchronized X509Certificate getRootCaCertificate() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // Read Root Certificate from card
        try {
            // Certificates are read from the card on every call; the field is only written and is
            // replaced on each successful read.
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.ROOT_CA_CERT_FILE);
            //
            return rootCaCertificate = CardDataUtils.toCertificate(readFileData());
        } catch (Exception e) {
            Log2.error("getRootCACertificate - " + e.toString());
        }
        return null;
    }

    /**
     * Returns sex
     *
     * @return sex value from card
     */
    public synchronized String getSex() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read sex
        try {
            return findTlvString(FileIds.TAG_SEX, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getSex - " + e.toString());
        }
        return null;
    }

    /**
     * Returns signature performed on the card
     *
     * @return result of signature operation
     */
    public synchronized byte[] getSignature(HashAlgorithm algorithm, byte[] hashedData) {
        //
        // exec signature
        try {
            return computeSignature(algorithm, hashedData);
        } catch (Exception e) {
            Log2.error("getSignature - " + e.toString());
        }
        return null;
    }

    /**
     * Returns street number
     *
     * @return street number string from card
     */
    public synchronized String getStreetNumber() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read street number
        try {
            return findTlvString(FileIds.TAG_STREET_NUMBER, readAddressFile());
        } catch (Exception e) {
            Log2.error("getStreetNumber - " + e.toString());
        }
        return null;
    }

    /**
     * Returns `Sub CA Certificate` from card
     *
     * @return `Sub CA Certificate`
     */
    public synchronized X509Certificate getSubCaCertificate() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // Read Sub Certificate from card
        try {
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.SUB_CA_CERT_FILE);
            //
            return subCaCertificate = CardDataUtils.toCertificate(readFileData());
        } catch (Exception e) {
            Log2.error("getSubCACertificate - " + e.toString());
        }
        return null;
    }

    /**
     * Returns zip code
     *
     * @return zip code string from card
     */
    public synchronized String getZipCode() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read zip code
        try {
            return findTlvString(FileIds.TAG_ZIP_CODE, readAddressFile());
        } catch (Exception e) {
            Log2.error("getZipCode - " + e.toString());
        }
        return null;
    }

    /**
     * Returns whether there is a reader connected or not
     *
     * @return 'true' is there is reader connected, else 'false'.
     */
    public boolean isReaderConnected() {
        // Only reports whether a reader session object exists, not whether a card is present.
        return (cardReader != null);
    }

    /**
     * Register an listener for events concerning card presence
     *
     * @param listener a `CardListener` object
     */
    public void setCardListener(CardListener listener) {
        cardListener = listener;
    }

    /**
     * Register an listener for events concerning device presence
     *
     * @param listener a `DeviceCallback` object
     */
    public void setDeviceCallback(DeviceCallback listener) {
        deviceCallback = listener;
    }

    /**
     * Verifies a PIN
     *
     * @param pin value
     * @param key type `key`
     * @return result of operation
     */
    public synchronized ResultCode verifyPin(String pin, KeyType2 key) {
        //
        // Send PIN to the card
        try {
            if (key == KeyType2.KT_AUTHENTICATION_KEY) {
                selectFile(FileIds.AUTH_KEY_FILE);
            } else if (key == KeyType2.KT_NONREPUDIATION_KEY) {
                selectFile(FileIds.NON_REPUDIATION_KEY_FILE);
            }
            return sendPinVerify(pin);
        } catch (Exception e) {
            Log2.error("verifyPin - " + e.toString());
        }
        return ResultCode.NOK;
    }

    /**
     * Closure of previously opened session
     *
     * @return operation result
     */
    public synchronized ResultCode closeConnection() {
        //
        // Check reader present
        if (cardReader == null) {
            return ResultCode.ReaderNotPresent;
        }
        // Power-off failure does not stop the close; the reader session is still closed.
        try {
            cardReader.powerOff();
        } catch (Exception e) {
            Log2.debug("btClose - PowerOff" + e.toString());
        }
        // Close CardReader session
        try {
            cardReader.close();
        } catch (Exception e) {
            Log2.error("btClose - " + e.toString());
            cardReader = null;
            return ResultCode.NOK;
        }
        try {
            // Close the socket
            cardReader = null;
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            return ResultCode.OK;
        } catch (Exception e) {
            // Socket can not be closed
            Log2.error("btClose - " + e.toString());
        }
        return ResultCode.NOK;
    }

    /**
     * Close library
     *
     * @return operation result
     */
    public ResultCode closeLibrary() {
        try {
            // discoveryMode is static, so the most recent initLibrary call of any instance decides
            // which receiver is unregistered. Unregistering a receiver that was never registered
            // throws, which ends up as NOK.
            if (discoveryMode) {
                context.unregisterReceiver(discoveryReceiver);
            } else {
                context.unregisterReceiver(aclReceiver);
            }
        } catch (Exception e) {
            Log2.error("btCloseLib :" + e.toString());
            return ResultCode.NOK;
        }
        return ResultCode.OK;
    }

    /**
     * Initialize library
     *
     * @return operation result
     */
    public ResultCode initLibrary(boolean discoveryMode) {
        IntentFilter filter;
        try {
            //
            // Initializes a Bluetooth adapter
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // No default adapter means the device has no Bluetooth hardware.
            if (bluetoothAdapter == null) {
                Log2.error("Bluetooth not present on device");
                return ResultCode.BlueToothNotPresent;
            }
            //
            // Is Bluetooth enabled ?
            if (!bluetoothAdapter.isEnabled()) {
                Log2.error("Bluetooth not enabled on device");
                return ResultCode.BlueToothNotEnabled;
            }
            //
            // Initialize internal status for devices.
            BluetoothEidCard.discoveryMode = discoveryMode;
            identityFile = null;
            addressFile = null;

            if (!discoveryMode) {
                //
                // Register a receiver for received events of BT connections
                filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                context.registerReceiver(aclReceiver, filter);

            } else {
                filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                context.registerReceiver(discoveryReceiver, filter);
            }

        } catch (Exception e) {
            Log2.error("btInitLib :" + e.toString());
            return ResultCode.NOK;
        }
        return ResultCode.OK;
    }

    /**
     * Open a bluetooth connection with the given device
     *
     * @param btDevice instance
     * @return operation result
     */
    public synchronized ResultCode openConnection(BluetoothDevice btDevice) {

        int retry;
        int supported;
        //
        // Check bluetooth device
        if (btDevice == null) {
            Log2.error("Invalid bluetooth device.");
            return ResultCode.InvalidBtDevice;
        }
        device = btDevice;
        //
        // set all variables to null
        cardReader = null;
        socket = null;
        inputStream = null;
        outputStream = null;
        //
        // create socket
        Log2.debug("btOpen: - create BT socket.");
        try {
            // sppUuid is the standard Serial Port Profile UUID, so the reader is reached over an
            // RFCOMM serial channel.
            socket = device.createRfcommSocketToServiceRecord(sppUuid);
            if (socket == null) {
                Log2.error("btOpen - Unable to create bluetooth socket");
                return ResultCode.BtSocketError;
            }
        } catch (Exception e) {
            Log2.error("btOpen - createRfcommSocketToServiceRecord: " + e.toString());
            socket = null;
            return ResultCode.NOK;
        }
        //
        // connect socket
        Log2.debug("btOpen - connect");
        Boolean connect_status = Boolean.FALSE;
        // Up to 5 attempts, each followed by a 250 ms pause on failure: about 1.25 s of waiting
        // before NOK.
        retry = 5;
        while (retry > 0) {
            try {
                socket.connect();
                connect_status = Boolean.TRUE;
                Log2.debug("btOpen - connect OK " + retry);
            } catch (Exception e) {
                // Ignore...
            }
            if (connect_status) {
                break;
            } else {
                try {
                    Log2.debug("btOpen - connect sleep");
                    Thread.sleep(250);
                } catch (Exception e) {
                    // Ignore
                }
            }
            retry--;
        }
        if (!connect_status) {
            Log2.error("btOpen - connect error");
            return ResultCode.NOK;
        }
        //
        // get socket input stream
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            socket = null;
            inputStream = null;
            outputStream = null;
            return ResultCode.NOK;
        }
        // start CardReader
        try {
            cardReader = new CardReader(inputStream, outputStream);
            cardReader.setEventHandler(this.cardEventHandler);
            // 500 ms pause after the reader starts, before any command, including the version
            // check, is sent.
            Thread.sleep(500);
            //
            if (Version.application) {
                //
                // check reader version
                Log2.debug("btOpen: checkOemVersion");
                supported = cardReader.checkOemVersion(Boolean.TRUE);
                // Any non-zero answer means the reader is rejected; the connection is closed again
                // before returning.
                if (supported != 0) {
                    Log2.debug("btOpen: READER_NOT_SUPPORTED");
                    // inform version check error
                    closeConnection();
                    return ResultCode.ReaderNotSupported;
                }
                //
            }
            Log2.debug("btOpen - connect: READER_SUPPORTED");
        } catch (Exception e) {
            Log2.error("btOpen - FTReader" + e.toString());
            // Cleanup failure is ignored so the caller always gets NOK here.
            try {
                closeConnection();
            } catch (Exception e1) {
                // ignore
            }
            return ResultCode.NOK;
        }
        return ResultCode.OK;
    }

    /**
     * Returns authentication certificate
     *
     * @return authentication certificate from card
     */
    public synchronized X509Certificate getAuthCertificate() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // Read Auth Certificate from card
        try {
            selectFile(FileIds.MASTER_FILE);
            selectFile(FileIds.ID_DIRECTORY);
            selectFile(FileIds.AUTH_CERT_FILE);
            //
            return authCertificate = CardDataUtils.toCertificate(readFileData());
        } catch (Exception e) {
            Log2.error("getAuthenticationCertificate - " + e.toString());
        }
        return null;
    }

    /**
     * Returns birth date
     *
     * @return birth date string from card
     */
    public synchronized String getBirthDate() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read birth date
        try {
            return findTlvString(FileIds.TAG_BIRTH_DATE, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getBirthDate - " + e.toString());
        }
        return null;
    }

    /**
     * Returns birth location
     *
     * @return birth location string from card
     */
    public synchronized String getBirthLocation() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read birth location
        try {
            return findTlvString(FileIds.TAG_BIRTH_LOCATION, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getBirthLocation - " + e.toString());
        }
        return null;
    }

    /**
     * Returns card number
     *
     * @return card number string from card
     */
    public synchronized String getCardNumber() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read card number
        try {
            return findTlvString(FileIds.TAG_CARD_NUMBER, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getCardNumber - " + e.toString());
        }
        return null;
    }

    /**
     * Returns card validity date end
     *
     * @return card validity date end string from card
     */
    public synchronized String getCardValidityDateEnd() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read card validity date end
        try {
            return findTlvString(FileIds.TAG_VALIDITY_END, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getCardValidityDateEnd - " + e.toString());
        }
        return null;
    }

    /**
     * Returns document type
     *
     * @return document type as string from card
     */
    public synchronized String getDocumentType() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read document type
        try {
            return findTlvString(FileIds.TAG_DOCUMENT_TYPE, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getDocumentType - " + e.toString());
        }
        return null;
    }

    /**
     * Returns first name
     *
     * @return first name string from card
     */
    public synchronized String getFirstName() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read first name
        try {
            return findTlvString(FileIds.TAG_FIRST_NAME, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getFirstName - " + e.toString());
        }
        return null;
    }

    /**
     * Returns last operation latest error
     *
     * @return last of results
     */
    public ResultCode getLastError() {
        return lastError;
    }

    /**
     * Returns municipality
     *
     * @return municipality string from card
     */
    public synchronized String getMunicipality() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read municipality
        try {
            return findTlvString(FileIds.TAG_MUNICIPALITY, readAddressFile());
        } catch (Exception e) {
            Log2.error("getMunicipality - " + e.toString());
        }
        return null;
    }

    /**
     * Returns card holder name
     *
     * @return name string from card
     */
    public synchronized String getName() {
        //
        // check card present
        if (!ensureCardReady()) {
            Log2.error("Set last error to: " + lastError);
            return null;
        }
        //
        // read card owner name
        try {
            //
            return findTlvString(FileIds.TAG_NAME, readIdentityFile());
        } catch (Exception e) {
            Log2.error("getName - " + e.toString());
        }
        return null;
    }

    // Listener used to notify application
    public interface CardListener {
        void onCardInserted();

        void onCardRemoved();
    }

    // Listener used to notify application
    public interface DeviceCallback {
        void onDeviceFound(BluetoothDevice device);

        void onDeviceLost(BluetoothDevice device);
    }

    public interface ReaderCallbacks {
    }

}
