/*
 * Names the hash algorithms a caller can choose, with HASH_ALGO_NONE as the explicit no-hash
 * choice.
 */
package be.ralrilix.zseidlib.beid;

public enum HashAlgo
{
    HASH_ALGO_NONE,
    HASH_ALGO_SHA_256,
    HASH_ALGO_SHA_384,
    HASH_ALGO_SHA_512,
    HASH_ALGO_RIPEMD160
}
