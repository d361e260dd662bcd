package be.ralrilix.zseidlib.reader;

/**
 * Events of the reader connection and of the card slot, which the Reader reports to the library.
 */
public interface ReaderDelegate
{
    void didConnectReader(String readerName);

    void didDisconnectReader();

    void didInsertCard();

    void didRemoveCard();
}
