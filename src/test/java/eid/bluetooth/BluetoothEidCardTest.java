/*
 * Checks BluetoothEidCard against a SimulatedEidCard held by CardReader and a Robolectric
 * Bluetooth adapter whose remote device is named FT_4821. The RSA key and certificates are built
 * once per class. Each test gets a fresh card object with Bluetooth connect permission and an
 * enabled adapter, and tearDown closes it and resets CardReader's static card and OEM flag. open()
 * inserts a card, initialises the library, installs callbacks that record events into a list, then
 * sends the connection broadcast that makes the card object connect. Tests compare field reads,
 * PIN results, event order and signatures; tlv() builds the files the simulated card serves.
 */
package eid.bluetooth;

import static be.ralrilix.zseidlib.ZsEidLibTest.SHA256_RSA;
import static be.ralrilix.zseidlib.ZsEidLibTest.certificate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import be.ralrilix.zseidlib.reader.SimulatedEidCard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The classic-Bluetooth eID jobs, run through BluetoothEidCard on the simulated FT_ reader and card. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothEidCardTest {
    /**
     * The simulated card accepts only this PIN; the PIN tests count attempts against it.
     */
    static final String PIN = "1234";
    /**
     * Tag and value pairs; readsIdentityAndAddress shows which getter returns each value.
     */
    static final byte[] IDENTITY = tlv(1, "592123456789", 4, "31.12.2031", 6, "85073100123", 7, "Peeters", 8, "Anna",
            10, "Belg", 11, "Gent", 12, "31 JUL 1985", 13, "V", 15, "01");
    static KeyPair rsa;
    /**
     * Shared statics filled once in keysAndCertificates; the photo bytes follow i × 7 truncated to
     * a byte, for example i = 37 gives 259, stored as 3.
     */
    static byte[] authCert, caCert, rootCert, photo = new byte[620];

    /**
     * JUnit makes a new instance per test, so each test starts with an empty event list.
     */
    final List<String> events = new ArrayList<>();
    Application app;
    BluetoothDevice reader;
    BluetoothEidCard card;

    @BeforeClass
    public static void keysAndCertificates() throws Exception {
        // A single 2048-bit key pair serves all three certificates and the card's private key, so
        // the authentication certificate's public key verifies what the card signs.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        // The certificates differ only in their second argument, so each getter's result matches
        // exactly one stored encoding.
        authCert = certificate(rsa, 1, "SHA256withRSA", SHA256_RSA);
        caCert = certificate(rsa, 2, "SHA256withRSA", SHA256_RSA);
        rootCert = certificate(rsa, 3, "SHA256withRSA", SHA256_RSA);
        for (int i = 0; i < photo.length; i++)
            photo[i] = (byte) (i * 7);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so the card object may use the remote device's connection and name.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A device named FT_4821 is treated as a reader; see the Headset device in the first test.
        shadowOf(reader).setName("FT_4821");
        card = new BluetoothEidCard(app);
    }

    @After
    public void tearDown() {
        card.closeConnection();
        card.closeLibrary();
        CardReader.removeCard();
        // Restored because one test sets it to false, and the flag is static.
        CardReader.oemReader = true;
    }

    static SimulatedEidCard eid(byte[] identity, byte[] address) {
        // putFile returns the card, so the identity, address, photo and three certificate files
        // chain onto one object.
        return new SimulatedEidCard(PIN, rsa.getPrivate()).putFile(0x4031, identity).putFile(0x4033, address)
                .putFile(0x4035, photo).putFile(0x5038, authCert).putFile(0x503A, caCert).putFile(0x503B, rootCert);
    }

    /** As BluetoothModule does: the reader's connection broadcast opens it, then its card is powered on. */
    void open(byte[] identity) {
        // A default address made of tags 1, 2 and 3.
        open(eid(identity, tlv(1, "Grote Markt 1", 2, "9000", 3, "Gent")));
    }

    void open(SimulatedEidCard inserted) {
        // The card is inserted before the broadcast so that powering on after connection finds it.
        CardReader.insertCard(inserted);
        // false leaves discovery mode off; discoveryFindsTheReaderBelowApi31 passes true.
        assertEquals(ResultCode.OK, card.initLibrary(false));
        card.setDeviceCallback(new BluetoothEidCard.DeviceCallback() {
            // Records openConnection's result, so a successful open logs "found OK".
            public void onDeviceFound(BluetoothDevice device) { events.add("found " + card.openConnection(device)); }
            public void onDeviceLost(BluetoothDevice device) { events.add("lost"); }
        });
        card.setCardListener(new BluetoothEidCard.CardListener() {
            public void onCardInserted() { events.add("inserted"); }
            public void onCardRemoved() { events.add("removed"); }
        });
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, reader);
    }

    void broadcast(String action, BluetoothDevice device) {
        // Robolectric delivers the broadcast on the main looper; idling runs the receivers before
        // the method returns.
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setUpConnectsTheFtReaderAndReportsTheCard() {
        // This device's name does not start with FT_, and its connection broadcast adds no event.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        open(IDENTITY);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, headset);
        assertTrue(card.isReaderConnected());
        assertEquals("Peeters", card.getName());
        // Removal is reported on the main looper, so idling lets onCardRemoved run and the cached
        // name clear.
        CardReader.removeCard();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card.getName());
        assertEquals(ResultCode.CardNotPresent, card.getLastError());
        // A card carrying only a name tag and an empty address is enough for getName after
        // reinsertion.
        CardReader.insertCard(eid(tlv(7, "Janssens"), new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Janssens", card.getName());
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, reader);
        // The Headset connection adds nothing: one found, two inserts around one removal, then
        // lost.
        assertEquals(Arrays.asList("found OK", "inserted", "removed", "inserted", "lost"), events);

        assertEquals(ResultCode.OK, card.closeConnection());
        assertFalse(card.isReaderConnected());
        // A second close finds no reader and says so instead of returning OK.
        assertEquals(ResultCode.ReaderNotPresent, card.closeConnection());
    }

    @Test
    public void aReaderFailingTheOemCheckIsClosedAgain() {
        // With the OEM check failing, openConnection returns ReaderNotSupported and the connection
        // is left closed.
        CardReader.oemReader = false;
        open(IDENTITY);
        assertEquals("found ReaderNotSupported", events.get(0));
        assertFalse(card.isReaderConnected());
    }

    @Test
    public void readsIdentityAndAddress() {
        open(IDENTITY);
        assertEquals("592123456789", card.getCardNumber());
        assertEquals("31.12.2031", card.getCardValidityDateEnd());
        assertEquals("85073100123", card.getNationalNumber());
        assertEquals("Peeters", card.getName());
        assertEquals("Anna", card.getFirstName());
        assertEquals("Belg", card.getNationality());
        assertEquals("Gent", card.getBirthLocation());
        assertEquals("31 JUL 1985", card.getBirthDate());
        assertEquals("V", card.getSex());
        assertEquals("01", card.getDocumentType());
        assertEquals("Grote Markt 1", card.getStreetNumber());
        assertEquals("9000", card.getZipCode());
        assertEquals("Gent", card.getMunicipality());
    }

    /** A length byte is unsigned; each leading FF adds 255. Values that aren't UTF-8 are read as ISO-8859-1. */
    @Test
    public void tlvLengthsOf128AndMoreAndLatin1Values() {
        // third is 300 bytes, encoded as FF then 45 (255 + 45); first is 30 characters × 5 = 150,
        // a single length byte 0x96 that reads as −106 if taken as signed.
        String third = "x".repeat(300), first = "Anna Maria Josephina Ludovica ".repeat(5);
        // Tag 10, length 5; 0xE9 on its own is not valid UTF-8, so the value decodes as ISO-8859-1
        // and ends in é.
        byte[] latin1 = {10, 5, 'B', 'e', 'l', 'g', (byte) 0xE9};
        ByteArrayOutputStream identity = new ByteArrayOutputStream();
        identity.writeBytes(tlv(9, third, 8, first));
        identity.writeBytes(latin1);
        open(identity.toByteArray());
        assertEquals(150, first.length());
        assertEquals(first, card.getFirstName());
        assertEquals("Belg\u00e9", card.getNationality());
    }

    @Test
    public void readsThePhoto() {
        open(IDENTITY);
        assertArrayEquals(photo, card.getPicture());
    }

    /** The read after the last full 250-byte chunk is answered 6B00, which ends the file. */
    @Test
    public void readsAPhotoWhoseSizeIsAMultipleOfTheChunk() {
        // copyOf pads the 620 photo bytes with zeros up to 1500, six full 250-byte chunks; the
        // non-zero last byte shows that the final chunk was read to its end.
        byte[] whole = Arrays.copyOf(photo, 1500);
        whole[1499] = 42;
        // Replaces the photo file that eid() put under the same id.
        open(eid(IDENTITY, new byte[0]).putFile(0x4035, whole));
        assertArrayEquals(whole, card.getPicture());
    }

    @Test
    public void readsTheCertificates() throws Exception {
        open(IDENTITY);
        assertArrayEquals(authCert, card.getAuthCertificate().getEncoded());
        assertArrayEquals(caCert, card.getSubCaCertificate().getEncoded());
        assertArrayEquals(rootCert, card.getRootCaCertificate().getEncoded());
    }

    @Test
    public void verifiesThePinUntilItIsBlocked() {
        open(IDENTITY);
        // Three digits are refused as too short. Afterwards the right PIN succeeds, and each wrong
        // one lowers the remaining tries. Once blocked, even the right PIN is refused.
        assertEquals(ResultCode.PinTooShort, card.verifyPin("123", KeyType2.KT_AUTHENTICATION_KEY));
        assertEquals(ResultCode.OK, card.verifyPin(PIN, KeyType2.KT_AUTHENTICATION_KEY));
        assertEquals(ResultCode.PinAttemptsLef2, card.verifyPin("0000", KeyType2.KT_AUTHENTICATION_KEY));
        assertEquals(ResultCode.PinAttemptsLef1, card.verifyPin("0000", KeyType2.KT_AUTHENTICATION_KEY));
        assertEquals(ResultCode.PinBlocked, card.verifyPin("0000", KeyType2.KT_AUTHENTICATION_KEY));
        assertEquals(ResultCode.PinBlocked, card.verifyPin(PIN, KeyType2.KT_AUTHENTICATION_KEY));
    }

    /** PIN block format 2: the digits, then 0xF filler, whatever PIN the call before sent. */
    @Test
    public void thePinBlockIsFilledWithFEachTime() {
        List<byte[]> verifies = new ArrayList<>();
        // Records each APDU whose instruction byte, at index 1, is 0x20 (VERIFY), then passes it
        // on so the card behaves as usual; this card holds no files, since only the PIN matters.
        open(new SimulatedEidCard(PIN, rsa.getPrivate()) {
            @Override
            public synchronized byte[] transmit(byte[] apdu) {
                if (apdu[1] == 0x20)
                    verifies.add(apdu);
                return super.transmit(apdu);
            }
        });
        card.verifyPin("123456", KeyType2.KT_AUTHENTICATION_KEY);
        card.verifyPin("12345", KeyType2.KT_AUTHENTICATION_KEY);
        // Bytes 5 to 12 follow the 5-byte command header. 0x25 is format 2 with length 5, then 12
        // 34 5F, then FF filler, with no sixth digit left over from the longer PIN sent before.
        assertArrayEquals(new byte[] {0x25, 0x12, 0x34, 0x5F, -1, -1, -1, -1}, Arrays.copyOfRange(verifies.get(1), 5, 13));
    }

    /** In discovery mode the receiver is registered below Android 12 too: a found FT_ reader is reported. */
    @Test
    public void discoveryFindsTheReaderBelowApi31() {
        // Fakes the platform level via reflection; the finally block sets it back to 35 so later
        // tests run at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            assertEquals(ResultCode.OK, card.initLibrary(true));
            card.setDeviceCallback(new BluetoothEidCard.DeviceCallback() {
                public void onDeviceFound(BluetoothDevice device) { events.add("found"); }
                public void onDeviceLost(BluetoothDevice device) { events.add("lost"); }
            });
            // ACTION_FOUND is the discovery broadcast; the reader's name gets it reported through
            // onDeviceFound.
            broadcast(BluetoothDevice.ACTION_FOUND, reader);
            assertEquals(Arrays.asList("found"), events);
            assertEquals(ResultCode.OK, card.closeLibrary());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void signsADigestWithTheAuthenticationKey() throws Exception {
        open(IDENTITY);
        byte[] data = "header.payload".getBytes(StandardCharsets.US_ASCII);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        // Before the PIN is verified, no signature is produced.
        assertNull(card.getSignature(HashAlgorithm.HASH_ALGO_SHA_256, digest));
        assertEquals(ResultCode.OK, card.verifyPin(PIN, KeyType2.KT_AUTHENTICATION_KEY));
        byte[] signature = card.getSignature(HashAlgorithm.HASH_ALGO_SHA_256, digest);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(card.getAuthCertificate().getPublicKey());
        verifier.update(data);
        // SHA256withRSA hashes data itself, so this passes only if the card returned a PKCS#1 v1.5
        // signature over the SHA-256 DigestInfo of the digest it was given.
        assertTrue(verifier.verify(signature));
    }

    /** Tag, length (a 0xFF byte for each 255), UTF-8 value. */
    static byte[] tlv(Object... tagsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            // Arguments alternate Integer tag and String value; any other types fail the casts.
            byte[] value = ((String) tagsAndValues[i + 1]).getBytes(StandardCharsets.UTF_8);
            // write keeps the low 8 bits, so each tag takes one byte.
            out.write((Integer) tagsAndValues[i]);
            int n = value.length;
            // Each full 255 emits FF and the remainder follows: 300 gives FF 2D, and 255 gives FF
            // 00.
            for (; n >= 255; n -= 255)
                out.write(0xFF);
            out.write(n);
            out.writeBytes(value);
        }
        return out.toByteArray();
    }
}
