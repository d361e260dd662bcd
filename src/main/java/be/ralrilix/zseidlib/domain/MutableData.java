/*
 * Growable byte buffer built on ByteArrayOutputStream that also accepts whitespace-separated hex
 * text, e.g. "2C 11 C1", parsing each token to one byte.
 */
package be.ralrilix.zseidlib.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MutableData extends ByteArrayOutputStream {
    public MutableData(String hexstring) throws IOException {
        append(hexstring);
    }
    public void MutableData(byte[] data) throws IOException {
        write(data);
    }
    public void append(String tmpString) throws IOException {
        String[] arr = tmpString.split("\\s+");
        byte [] byteArr = new byte[arr.length];

        for (int i = 0; i < arr.length; i++) {
            String newtmp = arr[i].substring(0);
            byteArr[i] = (byte) Short.parseShort(newtmp, 16);
        }
        write(byteArr);
    }
    /**
     * Clears the buffer, then parses s as hex text, so afterwards the buffer holds only the bytes
     * of s.
     */
    public void reset(String s) throws IOException {
        reset();
        append(s);
    }
    /**
     * ByteArrayOutputStream.write keeps the low 8 bits of the value.
     */
    public void append(byte b) throws IOException {
        write(b);
    }
    public void append(byte[] b) throws IOException {
        write(b);
    }

}
