/*
 * Holds the outcome of one card read: a status string plus certificate, identity and picture
 * fields that the reader tasks fill through setters. Nothing is set at creation, so unset String
 * fields stay null and docType stays 0. The three to*Map methods copy subsets of the fields into
 * React Native WritableMaps for the JavaScript side; the status is in none of them, so callers
 * read it through getStatus.
 */
package eid.reader;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class EidResult {
    /**
     * Static factory; each call returns a new empty instance, and the reader tasks start every
     * read from one.
     */
    public static EidResult create() {
        return new EidResult();
    }

    /**
     * Parsed from the card's document type string by ReadEidTask and sent as docTypeInt in the
     * identity map.
     */
    private int docType;
    /**
     * The three certificate fields hold Base64 text of encoded certificates when
     * ReadCertificatesTask sets them.
     */
    private String authenticationCertificate;
    private String caCertificate;
    private String rootCaCertificate;

    /**
     * Besides the two listed, the reader tasks set values such as notInitialized, powerOnFailed,
     * noCard, expired and unknownError, and ReadPictureTask may store an exception's text here.
     */
    private String status; // OK, readerNotSupported

    private String cardNumber;

    private String firstName;
    private String lastName;

    private String address;
    private String postalCode;
    private String city;

    private String nationality;

    private String birthDate;
    private String placeOfBirth;

    private String gender;

    /**
     * Filled from the card's national number.
     */
    private String ssin;


    private String validUntil;

    /**
     * Base64 text of the card's picture bytes, set only by ReadPictureTask.
     */
    private String picture;


    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRootCaCertificate(String rootCaCertificate) {
        this.rootCaCertificate = rootCaCertificate;
    }

    public void setSsin(String ssin) {
        this.ssin = ssin;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthenticationCertificate() {
        return authenticationCertificate;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Keys are the field names, and only the three certificate strings are copied.
     */
    public WritableMap toCertificateMap() {
        WritableMap map = Arguments.createMap();
        map.putString("authenticationCertificate", getAuthenticationCertificate());
        map.putString("caCertificate", getCaCertificate());
        map.putString("rootCaCertificate", getRootCaCertificate());

        return map;
    }

    public String getCity() {
        return city;
    }

    public int getDocType() {
        return docType;
    }

    /**
     * docType is the only int value, stored under docTypeInt rather than its field name; the
     * certificates, picture and status are left out.
     */
    public WritableMap toIdentityMap() {
        WritableMap map = Arguments.createMap();
        map.putString("firstName", getFirstName());
        map.putString("lastName", getLastName());
        map.putString("address", getAddress());
        map.putString("postalCode", getPostalCode());
        map.putString("city", getCity());
        map.putString("nationality", getNationality());
        map.putString("birthDate", getBirthDate());
        map.putString("placeOfBirth", getPlaceOfBirth());
        map.putString("gender", getGender());
        map.putString("ssin", getSsin());
        map.putString("validUntil", getValidUntil());
        map.putInt("docTypeInt", getDocType());
        map.putString("cardNumber", getCardNumber());

        return map;
    }

    public String getStatus() {
        return status;
    }

    public String getFirstName() {
        return firstName;
    }


    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Pairs the Base64 picture with the ssin, which ReadPictureTask sets in the same read.
     */
    public WritableMap toPictureMap() {
        WritableMap map = Arguments.createMap();
        map.putString("picture", getPicture());
        map.putString("ssin", getSsin());

        return map;
    }


    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRootCaCertificate() {
        return rootCaCertificate;
    }

    public String getSsin() {
        return ssin;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthenticationCertificate(String authenticationCertificate) {
        this.authenticationCertificate = authenticationCertificate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }
}
