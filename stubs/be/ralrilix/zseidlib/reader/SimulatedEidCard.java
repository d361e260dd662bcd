package be.ralrilix.zseidlib.reader;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Belgian eID card inside a reader (no hardware): a plain Java simulation shared by the
 * BLE reader stand-in ({@link Reader}) and the classic-Bluetooth one. It holds the files and the key
 * its caller gives it and answers the command APDUs of both eID stacks:
 * SELECT FILE by file id (P1 00/01/02) or by path from the MF (P1 08), READ BINARY (offset in P1-P2;
 * 6B00 past the end, 6Cxx when Le asks for more than is left), VERIFY (PIN block format 2, three
 * attempts: 63Cx, then 6983 blocked), MSE SET (04 80 algorithm 84 key reference, key 82 or 83), PSO COMPUTE DIGITAL SIGNATURE
 * (answers 61xx) and GET RESPONSE.
 * Files with an id 40xx sit in DF01 (identity 4031, its signature 4032, address 4033, its signature
 * 4034, photo 4035), all others in DF00 (certificates 5038 authentication, 5039 non-repudiation,
 * 503A CA, 503B root, 503C RRN).
 * RSA keys sign the received data with PKCS#1 v1.5 padding (data = DigestInfo + hash); EC keys sign
 * the received data as the hash and answer the raw r || s.
 */
public class SimulatedEidCard {

    private static final int MF = 0x3F00, DF00 = 0xDF00, DF01 = 0xDF01;
    private static final byte[] ATR = { 0x3B, (byte) 0x98, 0x13, 0x40, 0x0A, (byte) 0xA5, 0x03, 0x01,
            0x01, 0x01, (byte) 0xAD, 0x13, 0x11 };

    private final Map<Integer, byte[]> files = new HashMap<>();
    private final String pin;
    private final PrivateKey key;
    private int triesLeft = 3;

    private int currentDf = MF;
    private Integer currentEf;
    private boolean pinVerified;
    private int keyRef;
    private byte[] pending = new byte[0];

    public SimulatedEidCard(String pin, PrivateKey key) {
        this.pin = pin;
        this.key = key;
    }

    /** Puts a file on the card under its 2-byte id (e.g. 0x4031); returns this card. */
    public SimulatedEidCard putFile(int fileId, byte[] content) {
        files.put(fileId, content.clone());
        return this;
    }

    /** Power-on: clears the selection and the security state, returns the ATR. */
    public synchronized byte[] reset() {
        currentDf = MF;
        currentEf = null;
        pinVerified = false;
        keyRef = 0;
        pending = new byte[0];
        return ATR.clone();
    }

    /** Answers one command APDU: response data followed by SW1 SW2. */
    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu == null || apdu.length < 4)
            return sw(0x6700);
        if (apdu[0] != 0)
            return sw(0x6E00);
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        if (apdu.length > 5 && apdu.length < 5 + lc)
            return sw(0x6700);
        byte[] data = Arrays.copyOfRange(apdu, apdu.length > 5 ? 5 : apdu.length, apdu.length > 5 ? 5 + lc : apdu.length);
        int le = apdu.length == 5 ? apdu[4] & 0xFF : (apdu.length > 5 + lc ? apdu[5 + lc] & 0xFF : 0);
        if (le == 0)
            le = 256;
        switch (ins) {
        case 0xA4:
            return select(p1, data);
        case 0xB0:
            return readBinary((p1 << 8) | p2, le);
        case 0x20:
            return verify(data);
        case 0x22:
            return manageSecurityEnvironment(p1, p2, data);
        case 0x2A:
            return (p1 == 0x9E && p2 == 0x9A) ? sign(data) : sw(0x6A86);
        case 0xC0:
            return getResponse(le);
        default:
            return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (data.length < 2 || data.length % 2 != 0)
            return sw(0x6700);
        int df = currentDf;
        Integer ef = currentEf;
        if (p1 == 0x08)
            df = MF;
        else if (p1 > 0x02 || data.length != 2)
            return sw(0x6A82);
        for (int i = 0; i < data.length; i += 2) {
            int fid = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            if (fid == MF || fid == DF00 || fid == DF01) {
                df = fid;
                ef = null;
            } else if (files.containsKey(fid) && df == ((fid >> 8) == 0x40 ? DF01 : DF00)) {
                ef = fid;
            } else {
                return sw(0x6A82);
            }
        }
        currentDf = df;
        currentEf = ef;
        return sw(0x9000);
    }

    private byte[] readBinary(int offset, int le) {
        if (currentEf == null)
            return sw(0x6986);
        byte[] file = files.get(currentEf);
        if (offset >= file.length)
            return sw(0x6B00);
        int left = file.length - offset;
        if (le > left)
            return sw(0x6C00 | left);
        return withSw(Arrays.copyOfRange(file, offset, offset + le), 0x9000);
    }

    private byte[] verify(byte[] block) {
        if (triesLeft == 0)
            return sw(0x6983);
        if (block.length != 8 || (block[0] & 0xF0) != 0x20)
            return sw(0x6A80);
        int n = block[0] & 0x0F;
        if (n > 14)
            return sw(0x6A80);
        StringBuilder given = new StringBuilder();
        for (int i = 0; i < n; i++)
            given.append((char) ('0' + ((block[1 + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F)));
        if (given.toString().equals(pin)) {
            triesLeft = 3;
            pinVerified = true;
            return sw(0x9000);
        }
        pinVerified = false;
        triesLeft--;
        return triesLeft == 0 ? sw(0x6983) : sw(0x63C0 | triesLeft);
    }

    private byte[] manageSecurityEnvironment(int p1, int p2, byte[] data) {
        if (p1 != 0x41 || p2 != 0xB6)
            return sw(0x6A86);
        // data: 04, 80 algorithm, 84 key reference
        if (data.length != 5 || data[0] != 4 || (data[1] & 0xFF) != 0x80 || (data[3] & 0xFF) != 0x84)
            return sw(0x6A80);
        int ref = data[4] & 0xFF;
        if (ref != 0x82 && ref != 0x83)
            return sw(0x6A88);
        keyRef = ref;
        return sw(0x9000);
    }

    private byte[] sign(byte[] data) {
        if (keyRef == 0)
            return sw(0x6985);
        if (!pinVerified)
            return sw(0x6982);
        try {
            if (key instanceof ECPrivateKey) {
                Signature s = Signature.getInstance("NONEwithECDSA");
                s.initSign(key);
                s.update(data);
                int n = (((ECPrivateKey) key).getParams().getOrder().bitLength() + 7) / 8;
                pending = rawEcSignature(s.sign(), n);
            } else {
                Signature s = Signature.getInstance("NONEwithRSA");
                s.initSign(key);
                s.update(data);
                pending = s.sign();
            }
        } catch (Exception e) {
            return sw(0x6F00);
        }
        return sw(0x6100 | (pending.length & 0xFF));
    }

    private byte[] getResponse(int le) {
        if (pending.length == 0)
            return sw(0x6985);
        int n = Math.min(le, pending.length);
        byte[] out = Arrays.copyOf(pending, n);
        pending = Arrays.copyOfRange(pending, n, pending.length);
        return withSw(out, pending.length == 0 ? 0x9000 : 0x6100 | (pending.length & 0xFF));
    }

    /* DER SEQUENCE { INTEGER r, INTEGER s } to r || s, each n bytes. */
    private static byte[] rawEcSignature(byte[] der, int n) {
        int pos = 1;
        pos += (der[pos] & 0x80) != 0 ? 1 + (der[pos] & 0x7F) : 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < 2; k++) {
            int len = der[pos + 1] & 0xFF;
            byte[] v = new BigInteger(1, Arrays.copyOfRange(der, pos + 2, pos + 2 + len)).toByteArray();
            byte[] fixed = new byte[n];
            int copy = Math.min(v.length, n);
            System.arraycopy(v, v.length - copy, fixed, n - copy, copy);
            out.write(fixed, 0, n);
            pos += 2 + len;
        }
        return out.toByteArray();
    }

    private static byte[] sw(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    private static byte[] withSw(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }
}
