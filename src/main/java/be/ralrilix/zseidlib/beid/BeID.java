/*
 * Decodes the tag/length/value byte records from an eID identity or address file into Identity or
 * Address objects. parseIdentity and parseAddress each create an empty result and pass it to
 * fillFromTlv with the other target null. That null decides which tag table is used, so the same
 * tag number fills different fields in the two files. Parsing stops quietly at the first malformed
 * record, so callers get a partly filled object rather than an error. null comes back only when a
 * charset name is rejected.
 */
package be.ralrilix.zseidlib.beid;

import be.ralrilix.zseidlib.domain.Util;

import java.io.UnsupportedEncodingException;

public class BeID
{

    // Walks tag/length/value records; a length byte with the high bit set is followed by more length bytes (7 bits each).
    private static void fillFromTlv(byte[] data, Identity idt, Address addr)
            throws UnsupportedEncodingException
    {
        // The bound leaves room for at least a tag byte and a length byte. An empty or one-byte
        // array skips the loop and yields an object with every field null.
        for(int offset = 0; offset < data.length - 1; )
        {
            byte tag = data[offset++];
            byte len = data[offset++];
            // Example: length bytes 0x81 0x05 give 1 here, then (1 << 7) + 5 = 133 in the loop
            // below.
            int length = len & 0x7f;

            while((len & 0x80) == 0x80)
            {
                // Stops when the length bytes run past the data, or when the next 7-bit shift
                // would overflow int. Fields filled by earlier records stay set.
                if(offset >= data.length || length > (Integer.MAX_VALUE >> 7))
                {
                    return;
                }
                len = data[offset++];
                length = (length << 7) + (len & 0x7f);
            }

            // A value longer than the bytes that remain ends parsing, instead of copying beyond
            // the array.
            if(length > data.length - offset)
            {
                return;
            }

            // Tag 0 records are jumped over without copying or assigning anything. Tags are signed
            // bytes, so tag bytes 0x80 and above are negative and fall into default.
            if(tag == 0x00)
            {
                offset += length;
                continue;
            }

            byte[] arr = new byte[length];

            System.arraycopy(data, offset, arr, 0, length);

            if(idt != null)
            {
                // Most fields are decoded as ASCII or UTF-8 text. The chip number and photo hash
                // are passed through Util.byteArrayToHexString instead of being decoded as
                // characters.
                switch(tag)
                {
                    case 1:
                        idt.cardNumber = new String(arr, "ASCII");

                        break;

                    case 2:
                        idt.chipNumber = Util.byteArrayToHexString(arr);

                        break;

                    case 3:
                        idt.cardValidityDateBegin = new String(arr, "ASCII");

                        break;

                    case 4:
                        idt.cardValidityDateEnd = new String(arr, "ASCII");

                        break;

                    case 5:
                        idt.cardDeliveryMunicipality = new String(arr, "UTF-8");

                        break;

                    case 6:
                        idt.nationalNumber = new String(arr, "ASCII");

                        break;

                    case 7:
                        idt.name = new String(arr, "UTF-8");

                        break;

                    case 8:
                        idt.firstName = new String(arr, "UTF-8");

                        break;

                    case 9:
                        idt.otherName = new String(arr, "UTF-8");

                        break;

                    case 10:
                        idt.nationality = new String(arr, "UTF-8");

                        break;

                    case 11:
                        idt.birthLocation = new String(arr, "UTF-8");

                        break;

                    case 12:
                        idt.birthDate = new String(arr, "UTF-8");

                        break;

                    case 13:
                        idt.sex = new String(arr, "ASCII");

                        break;

                    case 14:
                        idt.nobleCondition = new String(arr, "UTF-8");

                        break;

                    case 15:
                        idt.documentType = new String(arr, "ASCII");

                        break;

                    case 16:
                        idt.specialStatus = new String(arr, "ASCII");

                        break;

                    case 17:
                        idt.hashPhoto = Util.byteArrayToHexString(arr);

                        break;

                    case 18:
                        idt.duplicata = new String(arr, "UTF-8");

                        break;

                    case 19:
                        idt.specialOrganisation = new String(arr, "UTF-8");

                        break;

                    case 20:
                        idt.memberOfFamily = new String(arr, "UTF-8");

                        break;

                    case 21:
                        idt.dateAndCountryOfProtection = new String(arr, "UTF-8");

                        break;

                    case 22:
                        idt.workPermitMention = new String(arr, "UTF-8");

                        break;

                    case 23:
                        idt.vatNumber1 = new String(arr, "UTF-8");

                        break;

                    case 24:
                        idt.vatNumber2 = new String(arr, "UTF-8");

                        break;

                    case 25:
                        idt.regionNumber = new String(arr, "UTF-8");

                        break;

                    // Unknown tags are ignored, but the offset still advances past their value at
                    // the end of the loop.
                    default:
                        break;
                }
            }
            else
            {
                // Reached when idt is null, so addr must be non-null here; both parse methods pass
                // exactly one target.
                switch(tag)
                {
                    case 1: // street
                        addr.streetAndNumber = new String(arr, "UTF-8");

                        break;

                    case 2: // zip
                        addr.zip = new String(arr, "UTF-8");

                        break;

                    case 3: // municipality
                        addr.municipality = new String(arr, "UTF-8");

                        break;

                    default:
                        break;
                }
            }

            offset += length;
        }
    }

    /**
     * Passing null data throws NullPointerException, because only the charset exception is caught.
     */
    public static Address parseAddress(byte[] data)
    {
        Address ret = new Address();

        try
        {
            fillFromTlv(data, null, ret);
        }
        catch(UnsupportedEncodingException e)
        {
            // Only a rejected charset name leads here; malformed data gives back a partial Address
            // instead.
            ret = null;
        }

        return ret;
    }

    /**
     * Same flow as parseAddress, but fills the identity tag table.
     */
    public static Identity parseIdentity(byte[] data)
    {
        Identity ret = new Identity();

        try
        {
            fillFromTlv(data, ret, null);
        }
        catch(UnsupportedEncodingException e)
        {
            ret = null;
        }

        return ret;
    }

}
