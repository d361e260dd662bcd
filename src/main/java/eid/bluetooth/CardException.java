package eid.bluetooth;

/**
 * A failed exchange with the card or the reader.
 */
public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }
}
