/*
 * Distinguishes the card's authentication key from its non-repudiation key.
 */
package be.ralrilix.zseidlib.beid;

public enum KeyType
{
    KT_AUTHENTICATION_KEY,
    KT_NONREPUDIATION_KEY
}
