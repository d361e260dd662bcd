package be.ralrilix.zseidlib.reader;

/**
 * Checked exception thrown by the Reader when the reader or the card can't do what was asked.
 */
public class ReaderException extends Exception
{
    public ReaderException(String message)
    {
        super(message);
    }
}
