package eid.bluetooth;

import android.os.Handler;

import be.ralrilix.zseidlib.reader.SimulatedEidCard;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the driver of the classic-Bluetooth "FT_" card reader (the device and its driver
 * can't be had): it simulates the reader at the other end of the RFCOMM socket, with the
 * {@link SimulatedEidCard} put into its slot. Commands go to the card once it is powered on.
 * Inserting or removing the card posts Message{what 0xE001, arg1 1 present / 3 absent} to the
 * event handler of each open reader. Tests and the example drive the device through the static
 * members.
 */
public class CardReader {
    private static final int CARD_EVENT = 0xE001, CARD_PRESENT = 1, CARD_ABSENT = 3;

    /** Whether the simulated reader passes the OEM version check. */
    public static boolean oemReader = true;

    private static final List<CardReader> readers = new CopyOnWriteArrayList<>();
    private static SimulatedEidCard card;

    private Handler eventHandler;
    private boolean powered;
    private boolean closed;

    public CardReader(InputStream in, OutputStream out) {
        readers.add(this);
    }

    /** Puts a card into the reader's slot (null empties it). */
    public static synchronized void insertCard(SimulatedEidCard newCard) {
        removeCard();
        card = newCard;
        if (card != null) {
            post(CARD_PRESENT);
        }
    }

    public static synchronized void removeCard() {
        SimulatedEidCard old = card;
        card = null;
        for (CardReader r : readers) {
            r.powered = false;
        }
        if (old != null) {
            post(CARD_ABSENT);
        }
    }

    private static void post(int state) {
        for (CardReader r : readers) {
            if (r.eventHandler != null) {
                r.eventHandler.obtainMessage(CARD_EVENT, state, 0).sendToTarget();
            }
        }
    }

    public void setEventHandler(Handler handler) {
        eventHandler = handler;
    }

    /** 0 when the reader is supported (or not checked). */
    public int checkOemVersion(Boolean check) {
        return check && !oemReader ? 1 : 0;
    }

    /** Powers the card on (resets it unless it is already on). */
    public void powerOn() throws CardException {
        synchronized (CardReader.class) {
            checkCard();
            if (!powered) {
                card.reset();
            }
            powered = true;
        }
    }

    public void powerOff() throws CardException {
        synchronized (CardReader.class) {
            if (closed) {
                throw new CardException("reader closed");
            }
            powered = false;
        }
    }

    public boolean isPowered() {
        return powered;
    }

    /**
     * Sends send[0..sendLen] to the powered card; its response data and SW1 SW2 go to recv and
     * their length to recvLen[0]. 0 when done, -1 without a powered card, -2 when recv is too short.
     */
    public int transmitApdu(int sendLen, byte[] send, int[] recvLen, byte[] recv) {
        byte[] response;
        synchronized (CardReader.class) {
            if (closed || card == null || !powered) {
                return -1;
            }
            response = card.transmit(Arrays.copyOf(send, sendLen));
        }
        if (response.length > recv.length) {
            return -2;
        }
        System.arraycopy(response, 0, recv, 0, response.length);
        recvLen[0] = response.length;
        return 0;
    }

    public void close() {
        synchronized (CardReader.class) {
            closed = true;
            powered = false;
            readers.remove(this);
        }
    }

    private void checkCard() throws CardException {
        if (closed) {
            throw new CardException("reader closed");
        }
        if (card == null) {
            throw new CardException("no card");
        }
    }
}
