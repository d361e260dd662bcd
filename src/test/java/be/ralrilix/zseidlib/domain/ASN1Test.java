package be.ralrilix.zseidlib.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

/**
 * The DER encoding ZsEidLib gives an EC signature r || s: SEQUENCE { INTEGER r, INTEGER s }; nested items; path
 * search; the hex of a slice.
 */
public class ASN1Test {
    static byte[] encode(byte[] raw) throws Exception {
        ASN1 asn1 = new ASN1();
        asn1.add_item(ASN1.ASN_SEQUENCE, null, 2);
        asn1.add_integer(raw, 0, raw.length / 2);
        asn1.add_integer(raw, raw.length / 2, raw.length / 2);
        return asn1.encode_list();
    }

    @Test
    public void integersAreMinimalAndPositive() throws Exception {
        // r has its high bit set: a 00 goes in front; s starts with zero bytes: they go
        assertArrayEquals(new byte[] {0x30, 0x09, 0x02, 0x04, 0, (byte) 0x80, 1, 0, 0x02, 0x01, 2},
                encode(new byte[] {(byte) 0x80, 1, 0, 0, 0, 2}));
        // a zero value keeps one byte
        assertArrayEquals(new byte[] {0x30, 0x06, 0x02, 0x01, 0, 0x02, 0x01, 0x7F}, encode(new byte[] {0, 0, 0, 0x7F}));
    }

    @Test
    public void longSequenceTakesLongFormLength() throws Exception {
        byte[] raw = new byte[132];
        Arrays.fill(raw, (byte) 0xFF);
        byte[] der = encode(raw);
        // two INTEGERs of 2 + 67 bytes: content 138 = 0x8A, written 81 8A
        assertArrayEquals(new byte[] {0x30, (byte) 0x81, (byte) 0x8A, 0x02, 0x43, 0, (byte) 0xFF}, Arrays.copyOf(der, 7));
        assertArrayEquals(new byte[] {0x02, 0x43, 0, (byte) 0xFF}, Arrays.copyOfRange(der, 72, 76));
    }

    @Test
    public void nestedSequenceThenSibling() throws Exception {
        ASN1 asn1 = new ASN1();
        asn1.add_item(ASN1.ASN_SEQUENCE, null, 2);
        asn1.add_item(ASN1.ASN_SEQUENCE, null, 2);
        asn1.add_integer(new byte[] {1}, 0, 1);
        asn1.add_integer(new byte[] {2}, 0, 1);
        asn1.add_integer(new byte[] {1, 0}, 0, 2);
        assertArrayEquals(new byte[] {0x30, 0x0C, 0x30, 0x06, 2, 1, 1, 2, 1, 2, 2, 2, 1, 0}, asn1.encode_list());
    }

    @Test
    public void findItemSkipsTheUnusedBitsOfABitString() throws Exception {
        ASN1 asn1 = new ASN1(new byte[] {0x03, 0x06, 0x00, 0x30, 0x03, 0x02, 0x01, 0x05});
        asn1.find_item(new int[] {2});
        assertEquals(ASN1.ASN_INTEGER, asn1.read_tag());
    }

    @Test
    public void hexOfASliceStartsAtTheOffset() {
        byte[] b = {1, 2, (byte) 0xC1};
        assertEquals("02c1", Util.byteArrayToHexString(b, 1, 2));
        assertEquals("02c1", FTUtils.toHexString(b, 1, 2));
    }
}
