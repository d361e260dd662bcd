package be.ralrilix.zseidlib.beid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class BeIDTest {
    /** Card file records: tag, one length byte, UTF-8 value, for each tag and value given. */
    public static byte[] tlv(Object... tagsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            byte[] value = ((String) tagsAndValues[i + 1]).getBytes(StandardCharsets.UTF_8);
            out.write((Integer) tagsAndValues[i]);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    @Test
    public void parsesIdentityAndAddressFiles() {
        Identity id = BeID.parseIdentity(tlv(1, "592123456789", 6, "85073100123", 7, "Peeters", 8, "Anna Marie", 12, "31 JUL 1985"));
        assertEquals("592123456789", id.cardNumber);
        assertEquals("85073100123", id.nationalNumber);
        assertEquals("Peeters", id.name);
        assertEquals("Anna Marie", id.firstName);
        assertEquals("31 JUL 1985", id.birthDate);

        Address address = BeID.parseAddress(tlv(1, "Grote Markt 1", 2, "1000", 3, "Brussel"));
        assertEquals("Grote Markt 1", address.streetAndNumber);
        assertEquals("1000", address.zip);
        assertEquals("Brussel", address.municipality);
    }

    @Test
    public void longLengthsAndTruncatedRecords() {
        // 0x81 0x05 is a two-byte length: (1 << 7) + 5 = 133
        byte[] data = new byte[4 + 3 + 133];
        data[0] = 7; data[1] = 2; data[2] = 'A'; data[3] = 'B';
        data[4] = 8; data[5] = (byte) 0x81; data[6] = 0x05;
        for (int i = 7; i < data.length; i++) data[i] = 'x';
        Identity id = BeID.parseIdentity(data);
        assertEquals("AB", id.name);
        assertEquals(133, id.firstName.length());

        // a value longer than the rest of the data stops parsing and keeps what was read
        Identity cut = BeID.parseIdentity(new byte[] {7, 1, 'Z', 8, 9, 'a'});
        assertEquals("Z", cut.name);
        assertNull(cut.firstName);
    }
}
