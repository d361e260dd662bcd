package eid.bluetooth;

/**
 * Command APDUs (space-separated hex) and TLV tags of the eID card files. The values are those of
 * be.ralrilix.zseidlib.beid.EidConstants.
 */
public class FileIds {
    public static final String MASTER_FILE = "00 A4 02 0C 02 3F 00";
    public static final String ID_DIRECTORY = "00 A4 02 0C 02 DF 01";
    public static final String IDENTITY_FILE = "00 A4 02 0C 02 40 31";
    public static final String ADDRESS_FILE = "00 A4 02 0C 02 40 33";
    public static final String PHOTO_FILE = "00 A4 02 0C 02 40 35";
    // Certificates are selected by absolute path (MF, DF00, file)
    public static final String AUTH_CERT_FILE = "00 A4 08 0C 06 3F 00 DF 00 50 38";
    public static final String SUB_CA_CERT_FILE = "00 A4 08 0C 06 3F 00 DF 00 50 3A";
    public static final String ROOT_CA_CERT_FILE = "00 A4 08 0C 06 3F 00 DF 00 50 3B";
    // Keys are selected with MANAGE SECURITY ENVIRONMENT
    public static final String AUTH_KEY_FILE = "00 22 41 B6 05 04 80 01 84 82";
    public static final String NON_REPUDIATION_KEY_FILE = "00 22 41 B6 05 04 80 01 84 83";
    public static final String READ_BINARY_APDU = "00 B0 00 00 00";
    public static final int MAX_READ_LENGTH = 250;

    // Identity file tags
    public static final int TAG_CARD_NUMBER = 1;
    public static final int TAG_VALIDITY_END = 4;
    public static final int TAG_NATIONAL_NUMBER = 6;
    public static final int TAG_NAME = 7;
    public static final int TAG_FIRST_NAME = 8;
    public static final int TAG_NATIONALITY = 10;
    public static final int TAG_BIRTH_LOCATION = 11;
    public static final int TAG_BIRTH_DATE = 12;
    public static final int TAG_SEX = 13;
    public static final int TAG_DOCUMENT_TYPE = 15;
    // Address file tags
    public static final int TAG_STREET_NUMBER = 1;
    public static final int TAG_ZIP_CODE = 2;
    public static final int TAG_MUNICIPALITY = 3;
}
