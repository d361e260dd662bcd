/*
 * Names the two key algorithm families, RSA and elliptic curve.
 */
package be.ralrilix.zseidlib.beid;

public enum KeyAlgo
{
    RSA,
    EC
}
