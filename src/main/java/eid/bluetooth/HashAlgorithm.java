package eid.bluetooth;

/**
 * Hash algorithm of a digest given to BluetoothEidCard.getSignature; it picks the DigestInfo prefix.
 */
public enum HashAlgorithm {
    HASH_ALGO_MD2,
    HASH_ALGO_MD4,
    HASH_ALGO_MD5,
    HASH_ALGO_SHA1,
    HASH_ALGO_RIPEMD160,
    HASH_ALGO_SHA_256,
    HASH_ALGO_SHA_384,
    HASH_ALGO_SHA_512
}
