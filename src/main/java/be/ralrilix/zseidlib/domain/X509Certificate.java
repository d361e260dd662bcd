/*
 * Reads fields of a DER certificate by wrapping its bytes in an ASN1 decoder and walking fixed
 * element paths with find_item. keyType follows the key algorithm path, reads the OID there and
 * maps it to RSA or EC through SignAlgo. find_item continues from the decoder's current index,
 * which only the constructor sets to 0.
 */
package be.ralrilix.zseidlib.domain;

public class X509Certificate
{
    /**
     * Each array is a path for find_item, one entry per nesting level, and each entry is passed to
     * skip_item as its item count.
     */
    public static final int[] X509_ISSUER                = new int[] { 1, 1, 4};
    public static final int[] X509_SUBJECT               = new int[] { 1, 1, 6};
    public static final int[] X509_VALID_UNTIL           = new int[] { 1, 1, 5, 2};
    public static final int[] X509_KEYINFO               = new int[] { 1, 1, 7};
    public static final int[] X509_KEYTYPE               = new int[] { 1, 1, 7, 1, 1};      // [OID]
    public static final int[] X509_KEY                   = new int[] { 1, 1, 7, 2, 1, 1};

    public enum KEYUSAGE
    {
        DIGITAL_SIGNATURE,
        NONREPUDIATION
    }

    public enum X509_PK_KEYTYPE
    {

        RSA,
        EC
    }

    private ASN1 asn1;

    public X509Certificate(byte[] cert)
    {
        asn1 = new ASN1(cert);
    }

    /**
     * Returns null for an OID other than the RSA and EC ones, and throws if the tag recorded after
     * the walk is not an OID.
     */
    public X509_PK_KEYTYPE keyType() throws ASN1_Exception
    {
        asn1.find_item(X509_KEYTYPE);

        if (asn1.tag != ASN1.ASN_OID)
        {
            throw new ASN1_Exception("keyalgo not found?");
        }

        String oid = asn1.readOIDString();

        if (oid.compareTo(SignAlgo.SIGN_ALGO_RSA_OID) == 0)
        {
            return X509_PK_KEYTYPE.RSA;
        } else if (oid.compareTo(SignAlgo.SIGN_ALGO_EC_OID) == 0)
        {
            return X509_PK_KEYTYPE.EC;
        } else
        {
            return null;
        }
    }

    public int keySize()
    {
        return 0;
    }
}
