/*
 * Dotted OIDs for RSA and EC public keys, which X509Certificate.keyType compares against, plus
 * integer codes for the two algorithms.
 */
package be.ralrilix.zseidlib.domain;

public final class SignAlgo {
    public static final String SIGN_ALGO_RSA_OID = "1.2.840.113549.1.1.1";
    public static final String SIGN_ALGO_EC_OID = "1.2.840.10045.2.1";

    public static final int SIGN_ALGO_RSA = 1;
    public static final int SIGN_ALGO_EC = 2;
}
