/*
 * Wraps a Reader to run card commands: each data getter selects the master file, then DF01, then
 * one file, reads that file in chunks with readBinary and parses or converts the bytes, recording
 * the outcome in lastError so a null return can be explained through getLastError. initSDK must
 * run first, since it creates the Reader; until then, and after closeSDK, calls that need the
 * reader return NoReader, null or another failure value. Signing takes two steps: verifyPin reads
 * the chosen certificate, stores its key algorithm in keyAlgo, sends the matching prepare command
 * and then the PIN, and getSignature builds its command from that stored keyAlgo. Reader callbacks
 * arrive through readerDelegate and are passed on to the registered card and reader listeners.
 */
package be.ralrilix.zseidlib;

import android.content.Context;

import be.ralrilix.zseidlib.beid.Address;
import be.ralrilix.zseidlib.beid.BeID;
import be.ralrilix.zseidlib.beid.EidConstants;
import be.ralrilix.zseidlib.beid.HashAlgo;
import be.ralrilix.zseidlib.beid.Identity;
import be.ralrilix.zseidlib.beid.KeyAlgo;
import be.ralrilix.zseidlib.beid.KeyType;
import be.ralrilix.zseidlib.domain.ASN1;
import be.ralrilix.zseidlib.domain.ASN1_Exception;
import be.ralrilix.zseidlib.domain.FTUtils;
import be.ralrilix.zseidlib.domain.LogUtil;
import be.ralrilix.zseidlib.domain.MutableData;
import be.ralrilix.zseidlib.domain.PKCS1;
import be.ralrilix.zseidlib.domain.ReturnCode;
import be.ralrilix.zseidlib.domain.Util;
import be.ralrilix.zseidlib.reader.CardStatus;
import be.ralrilix.zseidlib.reader.Reader;
import be.ralrilix.zseidlib.reader.ReaderDelegate;
import be.ralrilix.zseidlib.reader.ReaderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * <h1>ZsEidLib</h1>
 * 
 * Main class of the SDK. It communicates with the BLE smart card reader and
 * reads data, certificates and signatures from the Belgian eID card.
 */
public class ZsEidLib {

	/**
	 * Construct a new instance of the class.
	 * 
	 * @param context
	 *            the Android context handed to the reader
	 */
	public ZsEidLib(Context context) {
		// The context is only stored here; it is handed to the Reader when initSDK creates one.
		this.context = context;
	}

	/**
	 * Null until initSDK runs and set back to null by closeSDK; every card command goes through
	 * this object.
	 */
	private Reader reader;
	private Context context;
	/**
	 * Outcome of the latest synchronous operation that records one; not every return path writes
	 * it, so read it right after the call it is meant to explain.
	 */
	private ReturnCode lastError;
	/**
	 * Set only by verifyPin from the certificate's public key algorithm; signHash reads it to
	 * choose the command layout and whether to wrap the reply as ASN.1. It is null until verifyPin
	 * has seen an RSA or EC key.
	 */
	private KeyAlgo keyAlgo;

	/**
	 * Template for the PIN VERIFY command. transmitPin overwrites byte 5 and the PIN digit bytes
	 * from index 6 on. Each call first sets the digit bytes back to 0xFF, so nibbles that no digit
	 * reaches are 0xF.
	 */
	private byte[] pinCommand = { 0x00, 0x20, 0x00, 0x01, 0x08, 0x2F,
			(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF };

	/**
	 * Raw lists that register/unregister change under the object lock; the notify methods iterate
	 * over copies of them.
	 */
	final List cardEventListeners = new ArrayList<OnCardEventListener>();
	final List readerEventListeners = new ArrayList<OnCardReaderEventListener>();

	public interface OnCardEventListener {
		void onCardInserted();

		void onCardRemoved();
	}

	public interface OnCardReaderEventListener {
		void onReaderConnected(String name);

		void onReaderDisconnected(String name);
	}

	/**
	 * Passes Reader callbacks on to the listener fan-out methods; the disconnect callback carries
	 * no name, so reader listeners receive an empty string.
	 */
	private ReaderDelegate readerDelegate = new ReaderDelegate() {
		@Override
		public void didConnectReader(String readerName) {
			LogUtil.Logd("Reader found");
			notifyReaderConnected(readerName);
		}

		@Override
		public void didDisconnectReader() {
			LogUtil.Logd("Reader disconnected");
			notifyReaderDisconnected("");
		}

		@Override
		public void didInsertCard() {
			LogUtil.Logd("Card inserted");
			notifyCardInserted();
		}

		@Override
		public void didRemoveCard() {
			LogUtil.Logd("Card removed");
			notifyCardRemoved();
		}
	};

	/*
	 * Convert a raw IEEE P1363 ECDSA signature (r || s) into an ASN.1 list of
	 * two integers.
	 */
	private byte[] encodeEcSignature(byte[] signature, int len)
			throws ASN1_Exception, IOException {
		
		// The reply is split into two equal halves, r first and s second: a 96-byte reply gives r
		// from bytes 0 to 47 and s from bytes 48 to 95.
		ASN1 asn1Buffer = new ASN1();
		// The SEQUENCE header goes in before its two INTEGER members, and encode_list then
		// produces the finished encoding.
		asn1Buffer.add_item(ASN1.ASN_SEQUENCE, null, 2);
		asn1Buffer.add_integer(signature, 0, len / 2);
		asn1Buffer.add_integer(signature, len / 2, len / 2);
		
		return asn1Buffer.encode_list();
	}

	/* Signature helper methods */
	private byte[] signHash(HashAlgo hashAlgo, byte[] hashToSign) {
		// Builds the signing command from the hash and keyAlgo, sends it, then fetches the
		// signature with a second command; every failure is logged and returns null without
		// touching lastError.
		byte rsSignature[] = null;
		int expectedLengthForHash = 0;

		expectedLengthForHash = PKCS1.lenghtForDigest(hashAlgo);
		// The hash must be exactly the size the algorithm expects; a mismatch returns null before
		// anything is sent to the card.
		if (hashToSign.length != expectedLengthForHash) {
			LogUtil.Logd(String
					.format("Inconsistent length for hashed data!"));
			return null;
		}

		try {

			// Command layout: the generateSignatureCmd prefix, one length byte, the data, then a
			// zero Le byte.
			MutableData aPDU = new MutableData(EidConstants.generateSignatureCmd);
			if (this.keyAlgo == KeyAlgo.RSA) {
				// For RSA the card receives the algorithm header followed by the hash, so the
				// length byte counts both; the byte cast limits the total to 255.
				aPDU.append((byte) (PKCS1.lenghtForDigest(hashAlgo) + PKCS1
						.lengthForHeader(hashAlgo))); /* length */
				aPDU.append(PKCS1.headerForAlgo(hashAlgo));
			} else
				// ECDSA
				aPDU.append((byte) PKCS1.lenghtForDigest(hashAlgo)); /* length */
			aPDU.append(hashToSign);
			// Le 0 asks the card for whatever response length it has.
			aPDU.append((byte) 0); /* le */
			byte[] response = reader.transApdu(aPDU.toByteArray());

			int responseLen = response.length;
			// A valid reply ends in two status bytes, so anything shorter cannot be read.
			if (responseLen < 2) {
				LogUtil.Logd(String.format("Signature error (1)"));
				return null;
			}
			// Java bytes are signed, so the mask is needed: without it 0x90 would compare as -112.
			int sw1 = ((int) response[responseLen - 2]) & 0xFF;
			int sw2 = ((int) response[responseLen - 1]) & 0xFF;

			// The same buffer is reused for the retrieve command, which carries only a Le byte
			// after its prefix.
			aPDU.reset(EidConstants.retrieveSignatureCmd);
			// Status 61 xx means xx response bytes are waiting, and xx becomes the Le of the
			// retrieve command: 61 40 fetches 64 bytes. Any other first status, including 90 00 at
			// once, ends in null.
			if (sw1 == 0x61) {
				aPDU.append((byte) sw2);
				response = reader.transApdu(aPDU.toByteArray());
				responseLen = response.length;
				if (responseLen < 2) {
					LogUtil.Logd(String.format("retrieve signature error"));
					return null;
				}
				sw1 = ((int) response[responseLen - 2]) & 0xFF;
				sw2 = ((int) response[responseLen - 1]) & 0xFF;

				// Only 90 00 on the retrieve reply counts as a signature; the two status bytes are
				// removed in both branches below.
				if (sw1 != 0x90 || sw2 != 0x00) {
					LogUtil.Logd(String.format("Signature error"));
					return null;
				} else {

					/* ASN.1-encode the signature if using ECC */
					if (this.keyAlgo == KeyAlgo.EC) {
						// EC replies are the raw r and s halves and are wrapped into an ASN.1
						// SEQUENCE of two INTEGERs.
						rsSignature = encodeEcSignature(response,
								response.length - 2);
					} else {
						// RSA
						rsSignature = new byte[responseLen - 2];
						for (int i = 0; i < (responseLen - 2); i++)
							rsSignature[i] = response[i];
					}
					return rsSignature;
				}
			} else {
				LogUtil.Logd(String.format("Signature error (2)"));
				return null;
			}
		} catch (Exception e) {
			LogUtil.Logd(String.format("Signature error: Exception [%s]",
					e.toString()));
			return null;
		}

	}

	/**
	 * Sends the PIN through the shared pinCommand buffer and maps the card's status word to a
	 * ReturnCode. A null PIN throws inside the try and ends as NOK.
	 */
	private ReturnCode transmitPin(String aPIN) {
		try {
			byte[] pin = aPIN.getBytes();
			// Length is counted in characters and checked before the buffer is changed: 3
			// characters give PinTooShort, 13 give PinTooLong.
			int pinSize = aPIN.length();

			if (pinSize < 4)
				return ReturnCode.PinTooShort;
			else if (pinSize > 12)
				return ReturnCode.PinTooLong;

			// High nibble 2, low nibble the PIN length: "12345" gives 0x25 and a 12-digit PIN
			// gives 0x2C.
			pinCommand[5] = (byte) (0x20 + pinSize);
			// The buffer is a field shared by all calls, so it must be reset: after "12345678", a
			// following "1234" would otherwise leave 0x56 0x78 in bytes 8 and 9.
			Arrays.fill(pinCommand, 6, pinCommand.length, (byte) 0xFF);
			// Packs two digits per byte, the first digit in the high nibble. For "12345" this
			// writes 0x12, 0x34, 0x5F into bytes 6 to 8. An odd final digit leaves its low nibble
			// at F.
			for (int i = 0; i < pinSize; i++) {
				// Subtracting ASCII '0' turns the character '7' (0x37) into 7.
				int pinMask = (pin[i] - 0x30) & 0x0F; // remove high nibble
				if (i % 2 == 0) { // high nibble
					pinCommand[(i / 2) + 6] = (byte) ((pinMask << 4) | 0x0F);
				} else { // low nibble
					// Clears the low nibble set to F by the even step before adding the second
					// digit of the pair.
					pinCommand[(i / 2) + 6] = (byte) (pinCommand[(i / 2) + 6] & 0xF0);
					pinCommand[(i / 2) + 6] = (byte) (pinCommand[(i / 2) + 6] + pinMask);
				}
			}

			// Twelve digits fill bytes 6 to 11 at most, so byte 12 is always sent as 0xFF.
			byte[] response = reader.transApdu(pinCommand);
			int responseLen = response.length;
			if (responseLen < 2)
				return ReturnCode.CardError;

			int sw1 = ((int) response[responseLen - 2]) & 0xFF;
			int sw2 = ((int) response[responseLen - 1]) & 0xFF;

			// 63 Cx reports a wrong PIN with x tries left; C3, C2 and C1 map to the three
			// attempts-left codes.
			if (sw1 == 0x90 && sw2 == 0x00) {
				return ReturnCode.OK;
			} else if ((sw1 == 0x90 && sw2 == 0x0) || sw1 == 0x63
					&& (sw2 & 0xF0) == 0xC0) {
				if ((byte) sw2 == (byte) 0xC3)
					return ReturnCode.PinAttemptsLef3;
				else if ((byte) sw2 == (byte) 0xC2)
					return ReturnCode.PinAttemptsLef2;
				else if (sw2 == 0xC1)
					return ReturnCode.PinAttemptsLef1;
			} else if ((sw1 & 0xFF) == 0x69 && (sw2 & 0xFF) == 0x83)
				return ReturnCode.PinBlocked;

			// Any status not matched above ends here as CardError.
			return ReturnCode.CardError;

		} catch (Exception ex) {
		}
		// Reached only through an exception, such as a null PIN, a missing reader or a failed
		// transmission.
		return ReturnCode.NOK;
	}

	/**
	 * Iterates over a copy so a listener may register or unregister during its callback without
	 * disturbing the loop; each callback's exception is caught and logged, so later listeners are
	 * still called.
	 */
	private void notifyCardInserted() {
		if (cardEventListeners != null) {
			LogUtil.Logd("delegate onCardInserted(): "
					+ cardEventListeners.size());
			for (Iterator iterator = new ArrayList(cardEventListeners).iterator(); iterator
					.hasNext();) {
				OnCardEventListener listener = (OnCardEventListener) iterator
						.next();
				try {
					LogUtil.Logd("delegate onCardInserted()");
					listener.onCardInserted();
				} catch (Exception e) {
					LogUtil.Loge("Exception in delegate onCardInserted()");
				}
			}
		}
	}

	/**
	 * Same copy-and-catch pattern as notifyCardInserted, for card removal.
	 */
	private void notifyCardRemoved() {
		if (cardEventListeners != null) {
			LogUtil.Logd("delegate onCardRemoved(): "
					+ cardEventListeners.size());
			for (Iterator iterator = new ArrayList(cardEventListeners).iterator(); iterator
					.hasNext();) {
				OnCardEventListener listener = (OnCardEventListener) iterator
						.next();
				try {
					LogUtil.Logd("delegate onCardRemoved()");
					listener.onCardRemoved();
				} catch (Exception e) {
					LogUtil.Loge("Exception in delegate onCardRemoved()");
				}
			}
		}
	}

	/**
	 * Same copy-and-catch pattern, passing the reader name from the delegate.
	 */
	private void notifyReaderConnected(String readerIdentifier) {
		if (readerEventListeners != null) {
			LogUtil.Logd("delegate onReaderConnected(): "
					+ readerEventListeners.size());
			for (Iterator iterator = new ArrayList(readerEventListeners).iterator(); iterator
					.hasNext();) {
				OnCardReaderEventListener listener = (OnCardReaderEventListener) iterator
						.next();
				try {
					LogUtil.Logd("delegate onReaderConnected()");
					listener.onReaderConnected(readerIdentifier);
				} catch (Exception e) {
					LogUtil.Loge("Exception in delegate onReaderConnected()");
				}
			}
		}
	}

	/**
	 * Same pattern; the delegate always passes an empty string here.
	 */
	private void notifyReaderDisconnected(String readerIdentifier) {
		if (readerEventListeners != null) {
			LogUtil.Logd("delegate onReaderDisconnected(): "
					+ readerEventListeners.size());
			for (Iterator iterator = new ArrayList(readerEventListeners).iterator(); iterator
					.hasNext();) {
				OnCardReaderEventListener listener = (OnCardReaderEventListener) iterator
						.next();
				try {
					LogUtil.Logd("delegate onReaderDisconnected()");
					listener.onReaderDisconnected(readerIdentifier);
				} catch (Exception e) {
					LogUtil.Loge("Exception in delegate onReaderDisconnected()");
				}
			}
		}
	}

	/**
	 * Runs three reader queries in order: the manufacturer name must contain an expected
	 * substring, the model must be non-null and the reader name must contain an expected
	 * substring. The first failure, or any exception from a query, closes the reader and returns
	 * that step's code; the reader field itself is kept.
	 */
	private ReturnCode checkVendorReader() {
		/*
		 * Retrieve OEM Data from FT device
		 */
		LogUtil.Logd("checkContosoReader");
		// These placeholders only ever appear in the start log line; each is replaced once its
		// query succeeds.
		String manufacturerName = "Unknown";
		String readerModel = "Unknown";
		String readerName = "Unknown";
		if (reader == null) {
			LogUtil.Logd("checkContosoReader: NoReader");
			return ReturnCode.NoReader;
		}

		LogUtil.Logd(String.format(
				"OEM INFO START: MANUFACTURERNAME = [%s], READERMODEL = [%s], READERNAME = [%s]",
				manufacturerName, readerModel, readerName));

		try {
			manufacturerName = reader.getManufacturerName();
			if (manufacturerName != null
					&& manufacturerName.indexOf("Ralrilix NV/SA") >= 0) {
				LogUtil.Logd("manufacturerName: OK");
			} else {
				LogUtil.Logd("ManufacturerNameNotSupported");
				closeReader();
				return ReturnCode.ManufacturerNameNotSupported;
			}
		} catch (Exception e) {
			LogUtil.Logd("Error in getManufacturerName" + e.toString());
			closeReader();
			return ReturnCode.ManufacturerNameNotSupported;
		}

		try {
			readerModel = reader.getReaderModel();
			if (readerModel != null) {
				LogUtil.Logd("readerModel: OK");
			} else {
				LogUtil.Logd("ReaderModelNotSupported");
				closeReader();
				return ReturnCode.ReaderModelNotSupported;
			}
		} catch (Exception e) {
			LogUtil.Logd("Error in getReaderModel" + e.toString());
			closeReader();
			return ReturnCode.ReaderModelNotSupported;
		}

		try {
			readerName = reader.getReaderName();
			if (readerName != null && readerName.indexOf("Sipiro M BLE") >= 0) {
				LogUtil.Logd("readerName: OK");
			} else {
				LogUtil.Logd("ReaderNameNotSupported");
				closeReader();
				return ReturnCode.ReaderNameNotSupported;
			}
		} catch (Exception e) {
			LogUtil.Logd("Error in getReaderName" + e.toString());
			closeReader();
			return ReturnCode.ReaderNameNotSupported;
		}

		LogUtil.Logd(String.format(
				"OEM INFO: MANUFACTURERNAME = [%s], READERMODEL = [%s], READERNAME = [%s]",
				manufacturerName, readerModel, readerName));
		return ReturnCode.OK;
	}

	/**
	 * Null and empty both count as supported, as does one named value; anything else makes initSDK
	 * return OEMNotSupported before a Reader is created.
	 */
	private boolean isSupportedOem(String oem) {
		if (oem == null)
			return true;
		else
			return ("".equals(oem) || "OEM_CORILUS".equals(oem));
	}

	/**
	 * Reads the currently selected file in chunks. Each read command carries the offset in P1/P2
	 * and the requested length in Le, and reading stops on 6B 00 or once 0x2000 bytes have been
	 * read.
	 */
	private byte[] readBinary() {
		LogUtil.Logd("readBinary");
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] commandBuf = Util.hexStringToByteArray(EidConstants.readBinary);
			int maxReadLen = EidConstants.BEID_READ_BINARY_MAX_LEN;
			// 0x2000 (8192) is the largest total read; readLen counts down from it as data
			// arrives.
			int offSet = 0, readLen = 0x2000;

			int sw1, sw2, lenToRemove = 0;
			while (readLen > 0) {
				// short pause before each read command
				Thread.sleep(100);
				// Offset 0x0123 gives P1 0x01 and P2 0x23; offsets stay below 0x2000, so they
				// always fit the two bytes.
				commandBuf[2] = (byte) ((0xFF00 & offSet) >> 8);
				commandBuf[3] = (byte) (0xFF & offSet);
				// Requests whichever is smaller, the remaining count or the per-command maximum.
				if (readLen < maxReadLen)
					commandBuf[4] = (byte) readLen;
				else
					commandBuf[4] = (byte) maxReadLen;

				byte[] response = reader.transApdu(commandBuf);
				// end when smart card returns 6b00
				int responseLen = response.length;
				sw1 = ((int) response[responseLen - 2]) & 0xFF;
				sw2 = ((int) response[responseLen - 1]) & 0xFF;
				// 6C xx returns the exact length left: 6C 1A re-reads 26 bytes at the same offset,
				// and once they arrive readLen reaches 0 and the loop ends.
				if (sw1 == 0x6C) {
					// Wrong length requested: retry with the length given
					// by the card in SW2
					readLen = sw2;
					Thread.sleep(100);
					continue;
				}
				// 6B 00 means the offset is past the end of the file, which ends a file whose
				// length is a multiple of the chunk size.
				if (sw1 == 0x6B && sw2 == 0x00) // carte termine la lecture du
												// fichier
					break;

				// Only 90 00 keeps the data; any other status returns null and drops the bytes
				// already gathered.
				if (sw1 == 0x90 && sw2 == 0x00) {
					lenToRemove = 2;
				} else {
					LogUtil.Loge(String.format(
							"transmitAPDU: SW1 = [0x%02x], SW2 = [0x%02x]",
							sw1, sw2));
					return null;
				}
				// append read data to buffer
				baos.write(response, 0, responseLen - lenToRemove);
				offSet += responseLen - lenToRemove;
				readLen -= responseLen - lenToRemove;
			}
			LogUtil.Logd("readBinary OK");
			// Returns an empty array if the first read already reports 6B 00.
			return baos.toByteArray();
		} catch (Exception e) {
			LogUtil.Loge("readBinary error: " + e.toString());
			return null;
		}
	}

	/*
	 * Set Latest ReturnCode for Synchronous Operations
	 */
	private void setLastError(ReturnCode rc) {
		lastError = rc;
	}

	/**
	 * Converts a hex-string command to bytes and sends it; only 90 00 gives OK. Short replies,
	 * other status words and exceptions all give NOK, and lastError is left for the caller to set.
	 */
	private ReturnCode transmitApdu(String cmd) {
		LogUtil.Logd("transmitApdu");
		try {
			int sw1, sw2;
			byte[] commandBuf = Util.hexStringToByteArray(cmd);

			byte[] response = reader.transApdu(commandBuf);
			int responseLen = response.length;
			if (responseLen >= 2) {
				sw1 = ((int) response[responseLen - 2]) & 0xFF;
				sw2 = ((int) response[responseLen - 1]) & 0xFF;
				if (sw1 == 0x90 && sw2 == 0x00) {
					LogUtil.Logd("transmitApdu OK");
					return ReturnCode.OK;
				} else {
					LogUtil.Logd(String.format(
							"transmitAPDU: SW1 = [0x%02x], SW2 = [0x%02x]",
							sw1, sw2));
					return ReturnCode.NOK;
				}
			} else {
				LogUtil.Loge("transmitApdu invalid response length: "
						+ responseLen);
				return ReturnCode.NOK;
			}
		} catch (Exception e) {
			LogUtil.Loge("transmitApdu error: " + e.toString());
			return ReturnCode.NOK;
		}
	}

	/**
	 * Closes the connection but keeps the Reader object; the field only becomes null through
	 * closeSDK.
	 */
	public synchronized ReturnCode closeReader() {
		LogUtil.Logd("closeReader()");

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return ReturnCode.NoReader;
		}

		try {
			reader.readerClose();
			setLastError(ReturnCode.OK);
			return ReturnCode.OK;
		} catch (Exception e) {
			LogUtil.Loge("Can't close FT Reader: " + e.toString());
			setLastError(ReturnCode.NOK);
			return ReturnCode.NOK;
		}
	}

	/**
	 * Always returns OK and records OK, overwriting whatever closeReader reported. Dropping the
	 * reader makes later calls report NoReader until initSDK runs again.
	 */
	public synchronized ReturnCode closeSDK() {
		LogUtil.Logd("closeSDK()");
		closeReader();
		try {
			LogUtil.Logd("closeSDK - Unregister receivers");
		} catch (Exception e) {
			LogUtil.Logd("closeSDK - Unregister receivers: " + e.toString());
		}
		reader = null;
		setLastError(ReturnCode.OK);
		return ReturnCode.OK;
	}

	/**
	 * Selects MF, DF01 and the address file, then reads and parses it. A null result leaves
	 * lastError as NoReader, CardError for any failed select, ReadError or ParseError; this getter
	 * runs no vendor check.
	 */
	public synchronized Address getAddress() {

		LogUtil.Logd("getAddress()");

		Address address = null;

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return null;
		}

		ReturnCode rc;

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select Address File */
		rc = transmitApdu(EidConstants.selectAddressFileCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectAddressFileCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mAddressFileData = readBinary();

		if (mAddressFileData != null) {
			address = BeID.parseAddress(mAddressFileData);
			if (address == null) {
				LogUtil.Logd("Error parsing Address data...");
				setLastError(ReturnCode.ParseError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading Address data...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		setLastError(ReturnCode.OK);

		return address;
	}

	/**
	 * The vendor check runs first and also covers a null reader by returning NoReader; a failed
	 * check closes the reader before any file is selected.
	 */
	public synchronized X509Certificate getAuthenticationCertificate() {
		X509Certificate mAuthenticationCertificate = null;
		ReturnCode rc = ReturnCode.OK;

		ReturnCode oemcheck = checkVendorReader();
		if (oemcheck != ReturnCode.OK) {
			LogUtil.Logd("getAddress - No OEM Reader");
			setLastError(oemcheck);
			return null;
		}

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select authenticationCertificate file */
		rc = transmitApdu(EidConstants.selectAuthenticationCertificateCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectAuthenticationCertificateCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mAuthCertFileData = readBinary();

		// Distinguishes a failed read (ReadError) from bytes that do not convert into a
		// certificate (ConvertError).
		if (mAuthCertFileData != null) {
			mAuthenticationCertificate = FTUtils
					.byteArraytoCertificate(mAuthCertFileData);
			if (mAuthenticationCertificate == null) {
				LogUtil.Logd("Error converting authenticationCertificate...");
				setLastError(ReturnCode.ConvertError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading authenticationCertificate...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		setLastError(ReturnCode.OK);

		return mAuthenticationCertificate;
	}

	/**
	 * Maps the reader's raw status 0 to CardPresent and 2 to CardAbsent; 1, any other value, a
	 * null reader or an exception all give CardUnknown. lastError is not touched.
	 */
	public synchronized CardStatus getCardStatus() {
		CardStatus ret = CardStatus.CardUnknown;
		try {
			switch (reader.getCardStatus()) {
			case 0:
				ret = CardStatus.CardPresent;
				break;
			case 1:
				break;
			case 2:
				ret = CardStatus.CardAbsent;
				break;
			default:
				break;
			}

		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Same select-read-parse sequence as getAddress, aimed at the identity file and parsed by
	 * BeID.parseIdentity.
	 */
	public synchronized Identity getIdentity() {
		Identity id = null;

		LogUtil.Logd("getIdentity()");
		ReturnCode rc;

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return null;
		}

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select Identity File */
		rc = transmitApdu(EidConstants.selectIdentityFileCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectIdentityFileCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mIdentityFileData = readBinary();

		if (mIdentityFileData != null) {
			id = BeID.parseIdentity(mIdentityFileData);
			if (id == null) {
				LogUtil.Logd("Error parsing Identity data...");
				setLastError(ReturnCode.ParseError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading Identity data...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		setLastError(ReturnCode.OK);

		return id;
	}

	/**
	 * Returns the stored field without taking the object lock.
	 */
	public ReturnCode getLastError() {
		return lastError;
	}

	/**
	 * Runs the vendor check, selects the non-repudiation certificate file and converts it; here a
	 * failed read and a failed conversion both set ReadError.
	 */
	public synchronized X509Certificate getNonRepudiationCertificate() {
		X509Certificate mNonRepudiationCertificate = null;
		ReturnCode rc = ReturnCode.OK;

		ReturnCode oemcheck = checkVendorReader();
		if (oemcheck != ReturnCode.OK) {
			LogUtil.Logd("getAddress - No OEM Reader");
			setLastError(oemcheck);
			return null;
		}

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select nonRepudiationCertificate file */
		rc = transmitApdu(EidConstants.selectNonRepudiationCertificateCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectNonRepudiationCertificateCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mNonRepudiationFileData = readBinary();

		if (mNonRepudiationFileData != null) {
			mNonRepudiationCertificate = FTUtils
					.byteArraytoCertificate(mNonRepudiationFileData);
			if (mNonRepudiationCertificate == null) {
				LogUtil.Logd("Error reading nonRepudiationCertificate...");
				setLastError(ReturnCode.ReadError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading nonRepudiationCertificate...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		return mNonRepudiationCertificate;
	}

	/**
	 * The explicit null check gives NoReader before the vendor check runs; the photo bytes are
	 * returned as read, with no parsing.
	 */
	public synchronized byte[] getPicture() {
		byte[] picture = null;

		LogUtil.Logd("getPicture()");

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return null;
		}

		ReturnCode oemcheck = checkVendorReader();
		if (oemcheck != ReturnCode.OK) {
			LogUtil.Logd("getPicture - No OEM Reader");
			setLastError(oemcheck);
			return null;
		}

		ReturnCode rc = ReturnCode.OK;

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select Photo File */
		rc = transmitApdu(EidConstants.selectPhotoCommand);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectPhotoCommand Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mPhotoFileData = readBinary();

		if (mPhotoFileData != null) {
			picture = mPhotoFileData;
		} else {
			LogUtil.Logd("Error reading picture data...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		setLastError(ReturnCode.OK);

		return picture;
	}

	/**
	 * Runs no vendor check and no null check; with no reader, the exception caught inside
	 * transmitApdu surfaces here as CardError.
	 */
	public synchronized X509Certificate getRootCACertificate() {

		X509Certificate mRootCertificate = null;
		ReturnCode rc = ReturnCode.OK;

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select rootCaCertificateFile */
		rc = transmitApdu(EidConstants.selectRootCaCertificateCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectRootCaCertificateCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mRootCertFileData = readBinary();

		if (mRootCertFileData != null) {
			mRootCertificate = FTUtils
					.byteArraytoCertificate(mRootCertFileData);
			if (mRootCertificate == null) {
				LogUtil.Logd("Error converting RootCACertificate...");
				setLastError(ReturnCode.ConvertError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading rootCACertificate...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		return mRootCertificate;
	}

	/**
	 * Returns a fixed string, also written to the log by initSDK.
	 */
	public synchronized String getSdkVersion() {
		return "3.0.0";
	}

	/**
	 * Any exception from signHash becomes null. The command layout depends on keyAlgo, so
	 * verifyPin must have run first for the key being used.
	 */
	public byte[] getSignature(HashAlgo hashAlgo, byte[] hashToSign) {
		try {
			return signHash(hashAlgo, hashToSign);
		} catch (Exception e) {
			LogUtil.Logd("getSignature - " + e.toString());
			return null;
		}
	}

	/**
	 * Same pattern as the other certificate getters, selecting the CA certificate file after the
	 * vendor check.
	 */
	public synchronized X509Certificate getSubCACertificate() {

		X509Certificate mSubCACertificate = null;

		ReturnCode rc = ReturnCode.OK;

		ReturnCode oemcheck = checkVendorReader();
		if (oemcheck != ReturnCode.OK) {
			LogUtil.Logd("getAddress - No OEM Reader");
			setLastError(oemcheck);
			return null;
		}

		/* select MF */
		rc = transmitApdu(EidConstants.selectMF);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectMF Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select DF01 */
		rc = transmitApdu(EidConstants.selectDF01);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectDF01 Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* select caCertificateCmd file */
		rc = transmitApdu(EidConstants.selectCaCertificateCmd);
		if (rc != ReturnCode.OK) {
			LogUtil.Loge("selectCaCertificateCmd Failed: " + rc);
			setLastError(ReturnCode.CardError);
			return null;
		}

		/* Read data on the file */
		byte[] mSubCAFileData = readBinary();

		if (mSubCAFileData != null) {
			mSubCACertificate = FTUtils.byteArraytoCertificate(mSubCAFileData);
			if (mSubCACertificate == null) {
				LogUtil.Logd("Error converting subCACertificate...");
				setLastError(ReturnCode.ConvertError);
				return null;
			}
		} else {
			LogUtil.Logd("Error reading subCACertificate...");
			setLastError(ReturnCode.ReadError);
			return null;
		}

		return mSubCACertificate;
	}

	/**
	 * Passes a null user name and OEM, which isSupportedOem accepts.
	 */
	public synchronized ReturnCode initSDK() {
		return initSDK(null, null);
	}

	/**
	 * Reports the Reader's own connected flag, or false when no Reader exists.
	 */
	public synchronized boolean isValidReader() {
		
		if(reader == null)
			return false;
		
		return reader.bReaderConnected;
		
	}

		
	/**
	 * Only ReaderException is caught and mapped to NOK.
	 */
	public synchronized ReturnCode powerOffCard() {

		LogUtil.Logd("powerOffCard()");

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return ReturnCode.NoReader;
		}

		try {
			reader.PowerOff();
			setLastError(ReturnCode.OK);
			return ReturnCode.OK;
		} catch (ReaderException e) {
			LogUtil.Loge("powerOffCard: " + e.toString());
			setLastError(ReturnCode.NOK);
			return ReturnCode.NOK;
		}

	}

	/**
	 * Any non-zero code from PowerOn is reported as NOK, as is a ReaderException.
	 */
	public synchronized ReturnCode powerOnCard() {

		ReturnCode ret;
		LogUtil.Logd("powerOnCard()");

		if (reader == null) {
			LogUtil.Logd("No Reader");
			setLastError(ReturnCode.NoReader);
			return ReturnCode.NoReader;
		}

		try {
			int rc = reader.PowerOn();
			if (rc != 0) {
				LogUtil.Loge("PowerOn failed: " + rc);
				setLastError(ReturnCode.NOK);
				ret = ReturnCode.NOK;
			} else {
				LogUtil.Logd("PowerOn OK");
				setLastError(ReturnCode.OK);
				ret = ReturnCode.OK;
			}
		} catch (ReaderException e) {
			LogUtil.Loge("powerOnCard: " + e.toString());
			setLastError(ReturnCode.NOK);
			ret = ReturnCode.NOK;
		}

		return ret;
	}

	/**
	 * ArrayList.add keeps duplicates, so a listener registered twice is called twice per event.
	 */
	public synchronized void registerCardEventListener(
			OnCardEventListener oLis) {
		cardEventListeners.add(oLis);
		LogUtil.Logd("registerCardEventListener: " + cardEventListeners.size());
	}

	/**
	 * Same as card listeners; ArrayList.remove in unregister drops only the first matching entry.
	 */
	public synchronized void registerReaderEventListener(
			OnCardReaderEventListener oLis) {
		readerEventListeners.add(oLis);
		LogUtil.Logd("registerReaderEventListener: "
				+ readerEventListeners.size());
	}

	/**
	 * Any exception, including one from a null reader, is caught and reported as NOK.
	 */
	public synchronized ReturnCode setAutoTurnOff(boolean bSrc) {
		LogUtil.Logd("setAutoTurnOff()");
		try {
			reader.setAutoTurnOff(bSrc);
		} catch (Exception e) {
			LogUtil.Logd("setAutoTurnOff() " + e.toString());
			setLastError(ReturnCode.NOK);
			return ReturnCode.NOK;
		}
		
		setLastError(ReturnCode.OK);
		return ReturnCode.OK;
	}
	
	/**
	 * The ms value is only logged and never reaches the reader. Only ReaderException is caught, so
	 * other exceptions reach the caller.
	 */
	public synchronized void startScanning(long ms) {

		LogUtil.Logd("startScanning: " + ms);
		try {
			reader.startScanning();
		} catch (ReaderException e) {
			LogUtil.Logd("start scanning failed");
		}
	}
	
	public synchronized void startScanning() {

		LogUtil.Logd("startScanning");

		try {
			reader.startScanning();
		} catch (ReaderException e) {
			LogUtil.Logd("start scanning failed");
		}
	}
	
	/**
	 * Like startScanning, only ReaderException is caught and logged.
	 */
	@Deprecated
	public synchronized void stopScanning() {

		LogUtil.Logd("stopScanning");
		try {
			reader.stopScanning();
		} catch (ReaderException e) {
			LogUtil.Logd("start scanning failed");
		}
	}
	
	public synchronized void unregisterCardEventListener(
			OnCardEventListener oLis) {
		cardEventListeners.remove(oLis);
		LogUtil.Logd("unregisterCardEventListener: "
				+ cardEventListeners.size());
	}

	public synchronized void unregisterReaderEventListener(
			OnCardReaderEventListener oLis) {
		readerEventListeners.remove(oLis);
		LogUtil.Logd("unregisterReaderEventListener: "
				+ readerEventListeners.size());
	}

	/**
	 * Reads the certificate for the chosen key to learn its algorithm, sends the matching prepare
	 * command, then the PIN. Any other keyType skips the certificate read and returns
	 * CertificateNotFound; that code and SignAlgoUnsupported are returned without being stored in
	 * lastError.
	 */
	public ReturnCode verifyPin(String pin, KeyType keyType) {
		ReturnCode retCode = ReturnCode.NOK;

		X509Certificate certificate = null;

		if (keyType == KeyType.KT_AUTHENTICATION_KEY)
			certificate = getAuthenticationCertificate();
		else if (keyType == KeyType.KT_NONREPUDIATION_KEY)
			certificate = getNonRepudiationCertificate();

		if (certificate == null)
			return ReturnCode.CertificateNotFound;

		Key publicKey = certificate.getPublicKey();
		// The public key algorithm sets keyAlgo for signHash and picks the prepare command: the
		// plain set for RSA, the applet1_8 set for EC.
		if (publicKey.getAlgorithm().compareTo("RSA") == 0) {
			keyAlgo = KeyAlgo.RSA;
			if (keyType == KeyType.KT_AUTHENTICATION_KEY)
				retCode = this.transmitApdu(EidConstants.prepareAuthenticationCmd);
			else if (keyType == KeyType.KT_NONREPUDIATION_KEY)
				retCode = this.transmitApdu(EidConstants.prepareNonRepudiationCmd);
		} else if (publicKey.getAlgorithm().compareTo("EC") == 0) {
			keyAlgo = KeyAlgo.EC;
			if (keyType == KeyType.KT_AUTHENTICATION_KEY)
				retCode = this
						.transmitApdu(EidConstants.applet1_8_prepareAuthenticationCmd);
			else if (keyType == KeyType.KT_NONREPUDIATION_KEY)
				retCode = this
						.transmitApdu(EidConstants.applet1_8_prepareNonRepudiationCmd);
		} else {
			return ReturnCode.SignAlgoUnsupported;
		}

		// The PIN is only sent once the prepare step has returned OK, so a failed prepare never
		// reaches the card's PIN check.
		setLastError(retCode);

		if (retCode == ReturnCode.OK) {
			retCode = transmitPin(pin);
			setLastError(retCode);
			return retCode;
		} else {
			return retCode;
		}

	}
	
	/**
	 * Passes -50 through as the scan timeout, unchanged.
	 */
	public synchronized ReturnCode initSDK(String mUserName, String mOEM) {
		return initSDK(mUserName, mOEM, -50);
	}
	
	/**
	 * The OEM check runs before anything is built; each successful call creates a new Reader wired
	 * to readerDelegate, replacing the field's earlier value.
	 */
	public synchronized ReturnCode initSDK(String mUserName, String mOEM, int scanTimeout) {


		LogUtil.Logd("initSDK(): ZsEidLib VERSION = " + getSdkVersion());

		if (!isSupportedOem(mOEM))
			return ReturnCode.OEMNotSupported;

		reader = new Reader(context, readerDelegate, mUserName, 
				mOEM, scanTimeout);

		setLastError(ReturnCode.OK);

		return ReturnCode.OK;

	}
	

}
