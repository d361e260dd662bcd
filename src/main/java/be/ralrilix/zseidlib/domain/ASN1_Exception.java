/*
 * Checked exception raised by ASN1 for malformed or out-of-range data and used by X509Certificate;
 * each constructor passes its arguments to Exception.
 */
package be.ralrilix.zseidlib.domain;

public class ASN1_Exception extends Exception
{
    public ASN1_Exception()
    {
        super();
    }

    public ASN1_Exception(String message)
    {
        super(message);
    }

    public ASN1_Exception(Throwable t)
    {
        super(t);
    }

    public ASN1_Exception(String message, Throwable t)
    {
        super(message, t);
    }
}
