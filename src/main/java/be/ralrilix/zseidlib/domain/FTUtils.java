/*
 * Static helpers that convert between byte arrays and hex text in three formats (space-separated,
 * compact, whitespace-split input), parse X.509 certificates through the standard
 * CertificateFactory, and encode or decode UTF-8. Each hex routine handles its own format; none of
 * them depends on another.
 */
package be.ralrilix.zseidlib.domain;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateFactory;

public class FTUtils {
    private static final Charset utf8Charset =
            Charset.forName("UTF-8");

    /**
     * Expects an uppercase character; anything outside 0-9 and A-F gives -1.
     */
    private static byte hexCharToNibble(final char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // Convert Byte Array to hexadecimal string format
    // (0x2C 0x11 0xC1) -> ("2c 11 c1 ")
    public static String byte2HexStr(byte[] abyte, int dataLen) {
        StringBuilder stringbuffer = new StringBuilder("");

        if (abyte == null || abyte.length <= 0)
        {
            return null;
        }
        if (dataLen > abyte.length)
            dataLen = abyte.length;
        for (int i = 0; i < dataLen; i++)
        {
            String s = Integer.toHexString(abyte[i] & 0xFF);
            if (s.length() < 2)
            {
                stringbuffer.append(0);
            }
            stringbuffer.append(s + " ");
        }
        return stringbuffer.toString();
    }

    // Convert Byte Array to hexadecimal string format
    // (0x2C 0x11 0xC1) -> ("2c11c1")
    public static String byte2HexStr2(byte[] abyte, int dataLen) {
        StringBuilder stringbuffer = new StringBuilder("");

        if (abyte == null || abyte.length <= 0)
        {
            return null;
        }
        if (dataLen > abyte.length)
            dataLen = abyte.length;
        for (int i = 0; i < dataLen; i++)
        {
            String s = Integer.toHexString(abyte[i] & 0xFF);
            if (s.length() < 2)
            {
                stringbuffer.append(0);
            }
            stringbuffer.append(s);
        }
        return stringbuffer.toString();
    }

    /**
     * Any exception from parsing is caught and logged through LogUtil, whose methods do nothing,
     * and null is returned, so callers must check for null.
     */
    public static java.security.cert.X509Certificate byteArraytoCertificate(byte[] bCert)
    {
        try
        {
            CertificateFactory cf = CertificateFactory
                            .getInstance("X.509");
            InputStream inStream = new ByteArrayInputStream(bCert);
            java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) cf
                            .generateCertificate(inStream);
            return cert;
        } catch (Exception e)
        {
            LogUtil.Logd("byteArraytoCertificate: " + e.toString());
        }
        return null;
    }

    public static String decodeUTF8(byte[] bytes, int start, int length) {
        return new String(bytes, start, length, utf8Charset);
    }

    public static byte[] encodeUTF8(String string) {
        return string.getBytes(utf8Charset);
    }

    /**
     * Input is uppercased so either case parses; an odd final character is ignored because outLen
     * is length / 2. Null or empty input returns null.
     */
    public static byte[] hexStringToBytes(String inStr) {
        if (inStr == null || inStr.equals("")) {
            return null;
        }

        inStr = inStr.toUpperCase();
        int outLen = inStr.length() / 2;
        char[] inChars = inStr.toCharArray();
        byte[] outBytes = new byte[outLen];

        byte nibble0, nibble1;
        for (int i = 0; i < outLen; i++) {
            nibble0 = hexCharToNibble(inChars[i * 2]);
            nibble1 = hexCharToNibble(inChars[i * 2 + 1]);
            outBytes[i] = (byte)((nibble0 << 4) | nibble1);
        }
        return outBytes;
    }

    /**
     * Tokens are split on whitespace and cast to byte, so "ff" becomes -1. A leading space makes
     * an empty first token, which Short.parseShort rejects with NumberFormatException.
     */
    public static byte[] hexStringtoByteArray(final String hexString){
        String [] arr = hexString.split("\\s+");
        byte[] byteArr = new byte[arr.length];
        for (int i = 0; i < arr.length; i++){
            String newtmp = arr[i].substring(0);
            byteArr[i] = (byte) Short.parseShort(newtmp, 16);
        }
        return byteArr;
    }

    /**
     * A boxed Byte formats in its own 8-bit width, so 0xC1 prints as "c1" and not as a
     * sign-extended int.
     */
    public static String toHexString(byte[] a, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; ++i) {
            sb.append(String.format("%02x", a[offset + i]));
        }
        return sb.toString();
    }
}
