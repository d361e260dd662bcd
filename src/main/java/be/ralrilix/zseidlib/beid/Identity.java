/*
 * Carries the identity fields decoded by BeID.parseIdentity as plain strings, and lets them cross
 * Android component boundaries as a Parcelable. writeToParcel writes all 25 fields in declaration
 * order, and CREATOR reads them back in that same order. A Parcel stores no field names, so
 * adding, removing or reordering a field in one method but not the other shifts every later value
 * into the wrong field.
 */
package be.ralrilix.zseidlib.beid;

import android.os.Parcel;
import android.os.Parcelable;

public class Identity implements Parcelable
{
    /**
     * Every field starts null and stays null when its tag is missing from the card data. Most hold
     * decoded text, while chipNumber and hashPhoto hold hex text made from binary values.
     */
    public String cardNumber                = null;
    public String chipNumber                = null;
    public String cardValidityDateBegin     = null;
    public String cardValidityDateEnd       = null;
    public String cardDeliveryMunicipality  = null;
    public String nationalNumber            = null;
    public String name                      = null;
    public String firstName                 = null;
    public String otherName                 = null;
    public String nationality               = null;
    public String birthLocation             = null;
    public String birthDate                 = null;
    public String sex                       = null;
    public String nobleCondition            = null;
    public String documentType              = null;
    public String specialStatus             = null;
    public String hashPhoto                 = null;
    public String duplicata                 = null;
    public String specialOrganisation       = null;
    public String memberOfFamily            = null;
    public String dateAndCountryOfProtection= null;
    public String workPermitMention         = null;
    public String vatNumber1                = null;
    public String vatNumber2                = null;
    public String regionNumber              = null;

    /**
     * Parcel.readString returns null where writeString was given null, so absent fields survive
     * the round trip as null.
     */
    public static final Creator<Identity> CREATOR = new Creator<Identity>()
    {
        @Override
        public Identity createFromParcel(Parcel source)
        {
            Identity ret = new Identity();

            ret.cardNumber = source.readString();
            ret.chipNumber = source.readString();
            ret.cardValidityDateBegin = source.readString();
            ret.cardValidityDateEnd = source.readString();
            ret.cardDeliveryMunicipality = source.readString();
            ret.nationalNumber = source.readString();
            ret.name = source.readString();
            ret.firstName = source.readString();
            ret.otherName = source.readString();
            ret.nationality = source.readString();
            ret.birthLocation = source.readString();
            ret.birthDate = source.readString();
            ret.sex = source.readString();
            ret.nobleCondition = source.readString();
            ret.documentType = source.readString();
            ret.specialStatus = source.readString();
            ret.hashPhoto = source.readString();
            ret.duplicata = source.readString();
            ret.specialOrganisation = source.readString();
            ret.memberOfFamily = source.readString();
            ret.dateAndCountryOfProtection = source.readString();
            ret.workPermitMention = source.readString();
            ret.vatNumber1 = source.readString();
            ret.vatNumber2 = source.readString();
            ret.regionNumber = source.readString();

            return ret;
        }

        // Used by the framework to build arrays of parcelled Identity objects; the slots start out
        // null.
        @Override
        public Identity[] newArray(int size)
        {
            return new Identity[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.cardNumber);
        dest.writeString(this.chipNumber);
        dest.writeString(this.cardValidityDateBegin);
        dest.writeString(this.cardValidityDateEnd);
        dest.writeString(this.cardDeliveryMunicipality);
        dest.writeString(this.nationalNumber);
        dest.writeString(this.name);
        dest.writeString(this.firstName);
        dest.writeString(this.otherName);
        dest.writeString(this.nationality);
        dest.writeString(this.birthLocation);
        dest.writeString(this.birthDate);
        dest.writeString(this.sex);
        dest.writeString(this.nobleCondition);
        dest.writeString(this.documentType);
        dest.writeString(this.specialStatus);
        dest.writeString(this.hashPhoto);
        dest.writeString(this.duplicata);
        dest.writeString(this.specialOrganisation);
        dest.writeString(this.memberOfFamily);
        dest.writeString(this.dateAndCountryOfProtection);
        dest.writeString(this.workPermitMention);
        dest.writeString(this.vatNumber1);
        dest.writeString(this.vatNumber2);
        dest.writeString(this.regionNumber);
    }

}
