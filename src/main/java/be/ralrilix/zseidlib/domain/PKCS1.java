/*
 * Looks up a fixed header and a digest length for each hash algorithm. Both switches list the same
 * four algorithms, and any other value falls to default, giving 0 and an empty header.
 * lengthForHeader is read off headerForAlgo, so the two can't disagree.
 */
package be.ralrilix.zseidlib.domain;

import be.ralrilix.zseidlib.beid.HashAlgo;

/**
 * PKCS#1 v1.5 DigestInfo headers that go in front of a digest for an RSA signature, and the digest
 * lengths. HASH_ALGO_NONE has no header and no digest length.
 */
public class PKCS1
{
    private static final byte[] SHA_256 = Util.hexStringToByteArrayNS("3031300d060960864801650304020105000420");
    private static final byte[] SHA_384 = Util.hexStringToByteArrayNS("3041300d060960864801650304020205000430");
    private static final byte[] SHA_512 = Util.hexStringToByteArrayNS("3051300d060960864801650304020305000440");
    private static final byte[] RIPEMD160 = Util.hexStringToByteArrayNS("3021300906052b2403020105000414");

    /**
     * For HASH_ALGO_SHA_256 this gives 32, so header plus digest takes
     * lengthForHeader(HASH_ALGO_SHA_256) + 32 bytes. A null hashAlgo throws NullPointerException
     * at the switch.
     */
    public static int lenghtForDigest(HashAlgo hashAlgo)
    {
        switch (hashAlgo)
        {
            case HASH_ALGO_SHA_256:
                return 32;
            case HASH_ALGO_SHA_384:
                return 48;
            case HASH_ALGO_SHA_512:
                return 64;
            case HASH_ALGO_RIPEMD160:
                return 20;
            default:
                return 0;
        }
    }

    public static int lengthForHeader(HashAlgo hashAlgo)
    {
        return headerForAlgo(hashAlgo).length;
    }

    /**
     * Each call returns a copy, so a caller that writes into the result leaves the shared constant
     * unchanged for later calls.
     */
    public static byte[] headerForAlgo(HashAlgo hashAlgo)
    {
        switch (hashAlgo)
        {
            case HASH_ALGO_SHA_256:
                return SHA_256.clone();
            case HASH_ALGO_SHA_384:
                return SHA_384.clone();
            case HASH_ALGO_SHA_512:
                return SHA_512.clone();
            case HASH_ALGO_RIPEMD160:
                return RIPEMD160.clone();
            default:
                return new byte[0];
        }
    }
}
