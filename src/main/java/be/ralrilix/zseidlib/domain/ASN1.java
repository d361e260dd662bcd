/*
 * Encodes and decodes ASN.1 DER data using an internal tag form: the tag number shifted left by
 * three, 0x04 for constructed, and the class in the low two bits. An instance built with no
 * arguments collects items through add_item and add_integer into a flat pre-order list, where each
 * item gives its number of direct children. encode_list then sizes each item with get_item_info
 * and writes its tag, length and data. An instance built on a byte array decodes instead:
 * read_tag, read_length, skip_item, find_item and readOID all move the shared index cursor through
 * source, and skip_item records headers in tag and length.
 */
package be.ralrilix.zseidlib.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ASN1
{
    /**
     * TYPE_MASK, CLASS_MASK, LEN_MASK and EXT_LEN act on raw DER bytes, while the ASN_ class and
     * constructed values below are bits of the internal tag form.
     */
    public static final int TYPE_MASK = 0x20;
    public static final int LEN_MASK = 0x7F;
    public static final int CLASS_MASK = 0xC0;
    public static final int ASN_PRIMITIV = 0x00;
    public static final int ASN_CONSTRUCTED = 0x04;
    public static final int ASN_UNIVERSAL = 0x00;
    public static final int ASN_CONTEXT = 0x02;
    public static final int ASN_APPLICATION = 0x01;
    public static final int ASN_PRIVATE = 0x03;
    public static final int EXT_LEN = 0x80;
    /**
     * In internal form this is tag number 0xFFFFF; items with it are written as bare data with no
     * tag or length, and add no header bytes to a parent's size.
     */
    public static final int ASN_ANY = 0x7FFFF8;
    public static final int ASN_TRUE = 0xff;
    public static final int ASN_FALSE = 0x00;

    /**
     * Internal tags: ASN_INTEGER 0x10 is universal tag 2 (2 << 3), and ASN_SEQUENCE 0x84 is tag 16
     * (0x80) plus the constructed bit 0x04.
     */
    public static final int ASN_BOOLEAN = 0x08;
    public static final int ASN_INTEGER = 0x10;
    public static final int ASN_BIT_STRING = 0x18;
    public static final int ASN_OCTET_STRING = 0x20;
    public static final int ASN_NULL = 0x28;
    public static final int ASN_OID = 0x30;
    public static final int ASN_IA5STRING = 0xB0;
    public static final int ASN_PRINTABLE_STRING = 0x98;
    public static final int ASN_UTF8_STRING = 0x60;
    public static final int ASN_UTCTIME = 0xB8;
    public static final int ASN_GENERALIZEDTIME = 0xC0;
    public static final int ASN_SET = 0x8C;
    public static final int ASN_SEQUENCE = 0x84;

    /**
     * tag and length hold the last header read by skip_item; index is the position in source of
     * the next byte to read.
     */
    public int tag, length;
    private byte[] source;
    private ByteArrayOutputStream output;
    public int index;

    public ASN1(byte[] source)
    {
        this.source = source;
        index = 0;
    }

    /**
     * Context-specific primitive tag, e.g. ASN_TE(0) = 0x02, which write_tag emits as the byte
     * 0x80.
     */
    public static final int ASN_TE(int tag)
    {
        return (tag << 3) | 0x02;
    }

    /**
     * Context-specific constructed tag, e.g. ASN_SE(0) = 0x06, which write_tag emits as 0xA0.
     */
    public static final int ASN_SE(int tag)
    {
        return (tag << 3) | 0x06;
    }

    /**
     * Filled by get_item_info: size is the content length in bytes, nitems the number of
     * descendants.
     */
    public class ASN1_ITEM_INFO
    {
        public int nitems, size;
    }

    /**
     * nsubitems counts direct children only; those children must directly follow the item in list,
     * each followed by its own descendants.
     */
    public class ASN1_ITEM
    {
        public int tag;
        public int nsubitems;
        public byte[] data;

        ASN1_ITEM(int tag, byte[] data, int nsubitems)
        {
            this.tag = tag;
            this.data = data;
            this.nsubitems = nsubitems;
        }
    }

    public ArrayList<ASN1_ITEM> list;

    /**
     * Stores a DER integer as a non-negative value: leading zero bytes are stripped down to at
     * least one byte, then a zero byte is prepended when the high bit is set. Example: {00, 00,
     * 80} becomes {80}, then {00, 80}.
     */
    public void add_integer(byte[] data, int start, int length) throws ASN1_Exception
    {
        if (length > data.length - start)
            throw new ASN1_Exception("length mismatch");
        // DER integers are minimal: drop leading zero bytes first
        for (; length > 1 && data[start] == 0; length--)
            start++;

        // if msb, insert 0
        if ((data[start] & 0x80) == 0x80)
        {
            byte[] tmp = new byte[length + 1];
            tmp[0] = 0;
            System.arraycopy(data, start, tmp, 1, length);
            list.add(new ASN1_ITEM(ASN_INTEGER, tmp, 0));
        } else
        {
            byte[] tmp = new byte[length];
            System.arraycopy(data, start, tmp, 0, length);
            list.add(new ASN1_ITEM(ASN_INTEGER, tmp, 0));
        }
    }

    public void add_item(int tag, byte[] data, int nsubitems)
    {
        list.add(new ASN1_ITEM(tag, data, nsubitems));
    }

    /**
     * Each call restarts output and writes the items in list order; a parent's header is followed
     * by its own data and then by its children, which are simply the next list entries. Example: a
     * SEQUENCE with two children, INTEGER {05} and INTEGER {01, 00}, has size (1+2) + (2+2) = 7
     * and encodes as 30 07 02 01 05 02 02 01 00.
     */
    public byte[] encode_list() throws ASN1_Exception, IOException
    {
        output.reset();
        for (int i = 0; i < list.size(); i++)
        {
            ASN1_ITEM item = list.get(i);
            ASN1_ITEM_INFO info = new ASN1_ITEM_INFO();
            get_item_info(i, info);
            if (item.tag != ASN_ANY)
            {
                write_tag(item.tag);
                write_length(info.size);
            }
            if (item.data != null)
                output.write(item.data);
        }
        return output.toByteArray();
    }

    /**
     * Only this constructor creates output and list, so the add and encode methods need an
     * instance built this way.
     */
    public ASN1()
    {
        output = new ByteArrayOutputStream();
        list = new ArrayList<ASN1_ITEM>();
    }

    /**
     * For each path entry, skip_item reads its headers and then one more header is read, so index
     * ends just past the header of the last element reached. The header values read here are not
     * stored; tag and length change only inside skip_item.
     */
    public void find_item(int[] oid) throws ASN1_Exception
    {
        for (int i = 0; i < oid.length; i++)
        {
            skip_item(oid[i]);
            // BIT STRING content starts with an unused-bits count; when it is zero it is stepped
            // over so the next header read is the structure wrapped inside.
            if (tag == ASN_BIT_STRING && source[index] == 0 && i < oid.length)
            {
                // skip the leading zero byte
                index++;
            }
            read_tag();
            read_length();
        }
    }

    /**
     * size is the item's content length: its own data plus, for each child, the child's size and
     * header. A header counts one tag byte, matching write_tag's single-byte output. ASN_ANY
     * children add content only. nitems counts the list entries below the item, at every depth.
     */
    public void get_item_info(int root, ASN1_ITEM_INFO ainfo) throws ASN1_Exception
    {
        ASN1_ITEM_INFO ci = new ASN1_ITEM_INFO();
        ASN1_ITEM ti = list.get(root);
        ainfo.nitems = 0;
        ainfo.size = 0;
        if (ti.data != null)
            ainfo.size += ti.data.length;

        if (root > list.size())
            throw new ASN1_Exception("Error in list (invalid #child elements)");

        for (int i = 1; i <= ti.nsubitems; i++)
        {
            // Child positions skip the descendants already counted. Example: if root 0 has two
            // children and the first has one child at index 2, the second child is at 0 + 2 + 1 =
            // 3.
            get_item_info(root + i + ainfo.nitems, ci);
            ainfo.size += ci.size;
            if (list.get(root + i + ainfo.nitems).tag != ASN_ANY)
            {
                // skip overhead if item is type ASN_ANY (not a correct type and tag)
                ainfo.size += get_lenght_encoding_size(ci.size) + 1;
            }
            ainfo.nitems += ci.nitems;
        }
        ainfo.nitems += ti.nsubitems;
    }

    /**
     * Length bytes write_length produces: 1 for up to 127, otherwise 1 plus one byte per
     * significant byte, e.g. 128 gives 2 and 300 (0x12C) gives 3.
     */
    public int get_lenght_encoding_size(int i) throws ASN1_Exception
    {
        if (i < 0)
            throw new ASN1_Exception("negative size for length");
        int size = 1;
        if (i > LEN_MASK)
        {
            while (i > 0)
            {
                size++;
                i >>= 8;
            }
        }
        return size;
    }

    /**
     * Consumes this.length content bytes from index as base-128 subidentifiers, high bit meaning
     * more bytes follow, so length must already hold the OID content length. Example: 2A 86 48 86
     * F7 0D gives 1, 2, 840, 113549.
     */
    public List<Integer> readOID() throws ASN1_Exception
    {
        List<Integer> oidList = new ArrayList<Integer>();

        int state = 0;

        int currValue;
        int tmp = 0;

        for (int i = 0; i < this.length; i++)
        {

            // state counts the components produced; once it reaches 20 and more bytes remain,
            // decoding stops with an exception.
            if (state == 20)
                throw new ASN1_Exception("Max size for OID decoding = 20");

            currValue = this.source[index];
            tmp = (tmp << 7) + (currValue & LEN_MASK);

            if ((currValue & EXT_LEN) == 0)
            {
                // The first subidentifier packs two components as 40*a+b, e.g. 42 splits into 1
                // and 2.
                if (state == 0)
                {
                    oidList.add(tmp / 40);
                    tmp = tmp % 40;
                    state++;
                }
                oidList.add(tmp);
                state++;
                tmp = 0;
            }

            index++;
            if (index >= this.source.length && i < this.length - 1)
                throw new ASN1_Exception("unexpected end of stream when decoding OID");
        }
        return oidList;
    }

    /**
     * Joins readOID's components with dots, e.g. "1.2.840.113549"; an empty list gives an empty
     * string.
     */
    public String readOIDString() throws ASN1_Exception
    {
        List<Integer> list = readOID();

        String string = new String();

        for (Integer item : list)
        {
            if (!string.isEmpty())
                string += ".";
            string += item.toString();
        }
        return string;
    }

    /**
     * Leaves index just past the length bytes. Short form: 05 gives 5. Long form: 82 01 2C gives
     * 0x012C = 300. More than four length bytes are rejected because the result is built in an
     * int.
     */
    public int read_length() throws ASN1_Exception
    {
        if (this.index >= this.source.length)
            throw new ASN1_Exception("asn1 unexpected lenght");

        int currValue;
        int tmp;

        currValue = this.source[index];
        if ((currValue & EXT_LEN) == EXT_LEN)
        {
            // Length encoded using more bytes
            int len = currValue & LEN_MASK;
            tmp = 0;

            if (len > 4)
            {
                throw new ASN1_Exception("unexpected length encoding");
            }

            for (int i = 0; i < len; i++)
            {
                index++;
                if (index >= this.source.length)
                    throw new ASN1_Exception("asn1 incomplete");

                currValue = this.source[index];
                tmp = (tmp << 8) | (currValue & 0xFF);
            }
        } else
        {
            tmp = currValue;
        }
        index++;
        return tmp;
    }

    /**
     * Converts a raw identifier to internal form and leaves index past it. Example: 0x30 has class
     * 0, constructed bit 0x20 >> 3 = 4 and tag 16, giving 0x84 (ASN_SEQUENCE); 0xA0 gives 0x06.
     */
    public int read_tag() throws ASN1_Exception
    {
        byte current = this.source[index];
        int inClassInt = current & CLASS_MASK;
        int inPrimitiveInt = current & TYPE_MASK;
        int typetagInt = current & 0x1F;
        if (typetagInt == 0x1F)
        {
            // long form tag: 7 bits per byte, high bit set on all but the last
            int tagBytes = 0;
            typetagInt = 0;
            byte next;
            do
            {
                index++;
                if (++tagBytes > 4)
                    throw new ASN1_Exception("unexpected ASN1 TAG lenght");
                next = source[index];
                typetagInt = typetagInt << 7 | next & LEN_MASK;
            } while ((next & EXT_LEN) == EXT_LEN && index < source.length);
        }
        index++;

        return typetagInt << 3 | (inClassInt >> 6 | inPrimitiveInt >> 3);
    }

    /**
     * Reads item - 1 tag and length pairs in a row, moving index past each header but not past its
     * content; item 1 reads nothing.
     */
    public int skip_item(int item) throws ASN1_Exception
    {
        // item = inclusief this item ....
        // 1..n
        for (int i = 1; i < item; i++)
        {
            this.tag = read_tag();
            this.length = read_length();
            if (this.index > this.source.length)
                throw new ASN1_Exception("asn1 item not found");
        }
        return 0;
    }

    /**
     * Example: 100 is written as 64; 300 needs two bytes, so it is written as 82 01 2C.
     */
    public void write_length(int length) throws ASN1_Exception
    {
        int i, tmp;
        if (length < 0)
            throw new ASN1_Exception("bad length");

        if (length <= LEN_MASK)
        {
            output.write((byte) length);
        } else
        {
            tmp = length;
            for (i = 0; tmp > 0; i++)
            {
                tmp >>= 8;
            }
            output.write(((byte) i | EXT_LEN));
            i -= 1;
            while (i >= 0)
            {
                output.write((byte) ((length >> (8 * i)) & 0xFF));
                i--;
            }
        }
    }

    /**
     * Reverse of read_tag: writes one identifier byte and returns 0. A tag number of 0xFFFFF
     * (ASN_ANY) writes nothing and returns ASN_ANY; any other tag number of 31 or more throws.
     */
    public int write_tag(int tag) throws ASN1_Exception
    {
        int c;
        c = ((tag & ASN1.ASN_PRIVATE) << 6)
                        | ((tag & ASN1.ASN_CONSTRUCTED) << 3);
        tag = tag & 0xfffffff8;
        tag = tag >> 3;
        if (tag < 0x1f)
        {
            c |= tag;
            output.write((byte) c);
        } else if (tag == 0xfffff)
        {
            return ASN1.ASN_ANY;
        } else
        {
            throw new ASN1_Exception("Extended tags are unsupported");
        }
        return 0;
    }
}
