package be.ralrilix.zseidlib.reader;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the driver of the BLE eID card reader (the device and its closed SDK can't be had):
 * it simulates one reader within reach, by default a "Sipiro M BLE" of "Ralrilix NV/SA", and the
 * {@link SimulatedEidCard} put into its slot. Scanning connects to the reader when it is in range;
 * commands go to the card once it is powered on. The ReaderDelegate hears of each connect, disconnect,
 * insert and removal on the thread that caused it, outside its lock. readerClose() disconnects
 * without a callback.
 * Tests drive the device through the static members.
 */
public class Reader {

    /** What the simulated reader reports. */
    public static String readerName = "Sipiro M BLE", manufacturerName = "Ralrilix NV/SA", readerModel = "bR301BLE";

    private static final List<Reader> readers = new CopyOnWriteArrayList<>();
    private static SimulatedEidCard card;
    private static boolean inRange = true;

    public volatile boolean bReaderConnected;

    private final ReaderDelegate delegate;
    private boolean scanning;
    private boolean powered;
    private boolean autoTurnOff;

    public Reader(Context context, ReaderDelegate delegate, String userName, String oem, int scanTimeout) {
        this.delegate = delegate;
    }

    /** Puts a card into the reader's slot (null empties it). */
    public static void insertCard(SimulatedEidCard newCard) {
        removeCard();
        synchronized (Reader.class) {
            card = newCard;
        }
        if (newCard != null)
            for (Reader r : readers)
                if (r.bReaderConnected)
                    r.delegate.didInsertCard();
    }

    public static void removeCard() {
        SimulatedEidCard old;
        synchronized (Reader.class) {
            old = card;
            card = null;
            for (Reader r : readers)
                r.powered = false;
        }
        if (old != null)
            for (Reader r : readers)
                if (r.bReaderConnected)
                    r.delegate.didRemoveCard();
    }

    /** Brings the reader within reach (scanning readers connect) or out of it (connected ones drop). */
    public static void setInRange(boolean reachable) {
        synchronized (Reader.class) {
            inRange = reachable;
        }
        for (Reader r : readers) {
            if (reachable) {
                r.connectIfScanning();
            } else {
                boolean was;
                synchronized (Reader.class) {
                    was = r.bReaderConnected;
                    r.bReaderConnected = r.powered = r.scanning = false;
                }
                if (was)
                    r.delegate.didDisconnectReader();
            }
        }
    }

    /* Delegates are called outside the lock, so they may call back into the library. */
    private void connectIfScanning() {
        boolean withCard;
        synchronized (Reader.class) {
            if (!scanning || !inRange || bReaderConnected)
                return;
            scanning = false;
            bReaderConnected = true;
            withCard = card != null;
        }
        delegate.didConnectReader(readerName);
        if (withCard)
            delegate.didInsertCard();
    }

    public void startScanning() throws ReaderException {
        synchronized (Reader.class) {
            if (!readers.contains(this))
                readers.add(this);
            scanning = !bReaderConnected;
        }
        connectIfScanning();
    }

    public void stopScanning() throws ReaderException {
        synchronized (Reader.class) {
            scanning = false;
        }
    }

    public void readerClose() {
        synchronized (Reader.class) {
            readers.remove(this);
            scanning = false;
            powered = false;
            bReaderConnected = false;
        }
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getReaderModel() {
        return readerModel;
    }

    public String getReaderName() {
        return readerName;
    }

    /** 0 card present, 2 slot empty, 1 no reader connected. */
    public int getCardStatus() {
        synchronized (Reader.class) {
            if (!bReaderConnected)
                return 1;
            return card != null ? 0 : 2;
        }
    }

    /** Powers the card on (resets it unless it is already on); 0 when done. */
    public int PowerOn() throws ReaderException {
        synchronized (Reader.class) {
            checkCard();
            if (!powered)
                card.reset();
            powered = true;
            return 0;
        }
    }

    public void PowerOff() throws ReaderException {
        synchronized (Reader.class) {
            if (!bReaderConnected)
                throw new ReaderException("reader not connected");
            powered = false;
        }
    }

    /** Keeps the setting; the simulated reader has no battery to save. */
    public void setAutoTurnOff(boolean autoTurnOff) {
        this.autoTurnOff = autoTurnOff;
    }

    /** Sends a command APDU to the powered card; returns its response data and SW1 SW2. */
    public byte[] transApdu(byte[] cmd) throws ReaderException {
        synchronized (Reader.class) {
            checkCard();
            if (!powered)
                throw new ReaderException("card not powered");
            return card.transmit(cmd);
        }
    }

    private void checkCard() throws ReaderException {
        if (!bReaderConnected)
            throw new ReaderException("reader not connected");
        if (card == null)
            throw new ReaderException("no card");
    }
}
