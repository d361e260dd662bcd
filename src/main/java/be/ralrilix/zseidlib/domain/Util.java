/*
 * Static conversion helpers: hex text to bytes (space-separated or compact), bytes to compact
 * lowercase hex, UTF-8 encoding and decoding, and X.509 certificate parsing through the standard
 * CertificateFactory.
 */
package be.ralrilix.zseidlib.domain;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class Util
{
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public static String byteArrayToHexString(byte[] a, int offset, int len)
    {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; ++i)
        {
            sb.append(String.format("%02x", a[offset + i]));
        }
        return sb.toString();
    }

    /**
     * Unlike FTUtils.byteArraytoCertificate, parse failures reach the caller as
     * CertificateException rather than a null result.
     */
    public static java.security.cert.X509Certificate byteArraytoCertificate(byte[] bCert)
                    throws CertificateException
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inStream = new ByteArrayInputStream(bCert);
        java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) cf
                        .generateCertificate(inStream);
        return cert;
    }

    public static String decodeUTF8(byte[] bytes, int start, int length)
    {
        return new String(bytes, start, length, utf8Charset);
    }

    public static byte[] encodeUTF8(String string)
    {
        return string.getBytes(utf8Charset);
    }

    /**
     * Splits on whitespace and parses each token as a hex byte, e.g. "2c 11 c1" gives three bytes;
     * a value above ff keeps only its low 8 bits after the cast.
     */
    public static byte[] hexStringToByteArray(String string)
    {
        String[] arr = string.split("\\s+");
        byte[] byteArr = new byte[arr.length];
        for (int i = 0; i < arr.length; i++)
        {
            String newtmp = arr[i].substring(0);
            byteArr[i] = (byte) Short.parseShort(newtmp, 16);
        }
        return byteArr;

    }

    /**
     * Reads two hex digits per byte with no separators, e.g. "2c11c1"; an odd length makes
     * charAt(i + 1) throw StringIndexOutOfBoundsException, and an invalid digit counts as -1.
     */
    public static byte[] hexStringToByteArrayNS(final String s)
    {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                            .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Masking with 0xff makes each byte format as 00 to ff.
     */
    public static String byteArrayToHexString(byte[] a)
    {
        final StringBuilder sb = new StringBuilder(a.length * 2);
        for (final byte b : a)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

}
