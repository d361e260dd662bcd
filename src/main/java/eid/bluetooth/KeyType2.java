package eid.bluetooth;

/**
 * The card key a PIN is verified for.
 */
public enum KeyType2 {
    KT_AUTHENTICATION_KEY,
    KT_NONREPUDIATION_KEY
}
