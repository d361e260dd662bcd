package be.ralrilix.zseidlib.beid;

/**
 * Holds decoded address fields as text. Any field whose tag was absent from the card data stays
 * null.
 */
public class Address
{
    public String streetAndNumber = null;
    public String zip             = null;
    public String municipality    = null;
}
