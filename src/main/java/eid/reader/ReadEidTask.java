/*
 * Reads identity and address data from an eID card on a background AsyncTask and delivers the
 * resulting EidResult to a listener. Each constructor sets one source: a BluetoothEidCard already
 * holding its data, or a ZsEidLib reader that must power the card on first. Both paths reject a
 * card whose validity end date has passed with expired, copy the fields into the result otherwise,
 * and turn reader errors into status strings. Progress is logged through SentryLogcatAdapter under
 * one tag.
 */
package eid.reader;

import android.os.AsyncTask;

import be.ralrilix.zseidlib.ZsEidLib;
import be.ralrilix.zseidlib.beid.Address;
import be.ralrilix.zseidlib.beid.Identity;
import be.ralrilix.zseidlib.domain.ReturnCode;

import eid.bluetooth.BluetoothEidCard;

import io.sentry.android.core.SentryLogcatAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

public class ReadEidTask extends AsyncTask {
    private BluetoothEidCard cardData;
    private ZsEidLib eidLib;
    /**
     * Null until setListener is called, in which case notifyListener drops the result.
     */
    private ResultListener listener = null;

    public interface ResultListener {
        void onResult(EidResult result);
    }


    protected EidResult readCard(Void... voids) {
        EidResult result = EidResult.create();

        try {
            this.publishProgress();

            // Both sources are null only when a constructor was given null.
            if (this.cardData == null && this.eidLib == null) {
                SentryLogcatAdapter.i(getTag(), "No reader found");
                result.setStatus("notInitialized");
            } else if (this.cardData != null) {
                result = readFromCardData();
            } else {
                SentryLogcatAdapter.i(getTag(), "[BLE] Power on card");
                // The card must be powered on before reading; a failure returns at once and skips
                // the read.
                if (!(this.eidLib.powerOnCard() == ReturnCode.OK)) {
                    SentryLogcatAdapter.i(getTag(), "[BLE] Power on card failed");
                    result.setStatus("powerOnFailed");
                    return result;
                }
                SentryLogcatAdapter.i(getTag(), "[BLE] Reading eid data");
                result = readFromBle();
                SentryLogcatAdapter.i(getTag(), "[BLE] Finished eid data with message: " + result.getStatus());
            }
        } catch (Exception exception) {
            SentryLogcatAdapter.e(getTag(), "[BLE] Exception reading out eid data: ", exception);
            result.setStatus("unknownError");
        }
        return result;
    }

    /**
     * Checks if all data is present in the card data object.
     *
     * @return true if all data is present, false otherwise.
     */

    private boolean isDataComplete() {
        // && stops at the first null field, so the later getters are not called once one is
        // missing.
        return cardData.getName() != null &&
                cardData.getFirstName() != null &&
                cardData.getStreetNumber() != null &&
                cardData.getZipCode() != null &&
                cardData.getMunicipality() != null &&
                cardData.getSex() != null &&
                cardData.getBirthDate() != null &&
                cardData.getBirthLocation() != null &&
                cardData.getNationalNumber() != null &&
                cardData.getCardNumber() != null &&
                cardData.getCardValidityDateEnd() != null &&
                cardData.getNationality() != null;
    }

    /**
     * Parses the given date string with the given pattern.
     *
     * @param date    The date string to parse.
     * @param pattern The pattern to parse the date string with.
     * @return The parsed date object, or null if the string cannot be parsed.
     */

    private Date parseDate(String date, String pattern) {
        // A fresh SimpleDateFormat per call avoids sharing one, as that class is not thread-safe;
        // its default lenient parsing lets an out-of-range day roll into the next month instead of
        // failing.
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return dateFormat.parse(date);
        } catch (ParseException parseException) {
            return null;
        }
    }

    /**
     * Returns the log tag of the class.
     *
     * @return The log tag of the class.
     */
    private final String getTag() {
        return "BluetoothModule";
    }

    /**
     * Reads the eid data from the BluetoothEidCard (cardData) and returns it as an {@link EidResult}.
     *
     * @return The {@link EidResult} containing the eid data.
     */

    private EidResult readFromCardData() {

        EidResult result = EidResult.create();
        if (!isDataComplete()) {
            // Missing data is explained by the card's last error: each known error maps to its own
            // status, and any other gives defaultError with a warning.
            switch (cardData.getLastError()) {
                case CardNotSupported:
                    result.setStatus("cardNotSupported");
                    break;
                case CardNotPresent:
                    result.setStatus("noCard");
                    break;
                case ReaderNotPresent:
                    result.setStatus("readerNotFound");
                    break;
                case ReaderNotSupported:
                    result.setStatus("readerNotSupported");
                    break;
                default:
                    // Logs through java.util.logging under a separate logger name, not through the
                    // Sentry adapter and tag used elsewhere.
                    Logger.getLogger("ReadEidAsyncTask").warning("[BT3] Reading failed with default error: " + cardData.getLastError());
                    result.setStatus("defaultError");
                    break;

            }
        } else {
            // The pattern dd.MM.yyyy reads day, month, year separated by dots; a null from
            // parseDate makes after() throw a NullPointerException, which readCard reports as
            // unknownError.
            Date validityDate = parseDate(cardData.getCardValidityDateEnd(), "dd.MM.yyyy");
            Date currentDate = new Date();

            // Check if the current date is after the expiry date
            if (currentDate.after(validityDate)) {
                result.setStatus("expired");
                return result;
            }
            result.setLastName(cardData.getName());
            result.setFirstName(cardData.getFirstName());
            // The street-and-number value goes into address.
            result.setAddress(cardData.getStreetNumber());
            result.setPostalCode(cardData.getZipCode());
            result.setCity(cardData.getMunicipality());
            result.setNationality(cardData.getNationality());
            result.setBirthDate(cardData.getBirthDate());
            result.setPlaceOfBirth(cardData.getBirthLocation());
            result.setGender(cardData.getSex());
            result.setSsin(cardData.getNationalNumber());
            result.setValidUntil(cardData.getCardValidityDateEnd());
            // Throws NumberFormatException on a non-numeric document type, which readCard catches.
            result.setDocType(Integer.parseInt(cardData.getDocumentType()));
            result.setCardNumber(cardData.getCardNumber());
            result.setStatus("OK");
        }

        return result;
    }

    /**
     * Reads the eid data from the eidLib class and returns it as an {@link EidResult}.
     *
     * @return The {@link EidResult} containing the eid data.
     */
    private EidResult readFromBle() {
        EidResult result = EidResult.create();
        Identity identity = eidLib.getIdentity();
        Address address = eidLib.getAddress();

        // Both lookups must succeed; otherwise the library's last error picks the status below.
        if (identity != null && address != null) {
            // Same expiry rule as readFromCardData, applied to the identity's end date.
            Date validityDate = parseDate(identity.cardValidityDateEnd, "dd.MM.yyyy");
            Date currentDate = new Date();

            // Check if the current date is after the expiry date
            if (currentDate.after(validityDate)) {
                result.setStatus("expired");
                return result;
            }

            result.setLastName(identity.name);
            result.setFirstName(identity.firstName);
            result.setAddress(address.streetAndNumber);
            result.setPostalCode(address.zip);
            result.setCity(address.municipality);
            result.setNationality(identity.nationality);
            result.setBirthDate(identity.birthDate);
            result.setPlaceOfBirth(identity.birthLocation);
            result.setGender(identity.sex);
            result.setSsin(identity.nationalNumber);
            result.setValidUntil(identity.cardValidityDateEnd);
            result.setDocType(Integer.parseInt(identity.documentType));
            result.setCardNumber(identity.cardNumber);
            result.setStatus("OK");
        } else {
            switch (eidLib.getLastError()) {
                case CardNotSupported:
                    result.setStatus("cardNotSupported");
                    break;
                case CardNotPresent:
                    result.setStatus("noCard");
                    break;
                case ReaderNotPresent:
                    result.setStatus("readerNotFound");
                    break;
                case ReaderNotSupported:
                    result.setStatus("readerNotSupported");
                    break;
                default:
                    Logger.getLogger("ReadEidAsyncTask").warning("[BLE] Reading failed with default error: " + eidLib.getLastError());
                    result.setStatus("defaultError");
                    break;
            }
        }

        return result;
    }

    /**
     * Called from onPostExecute on the main thread.
     */
    protected void notifyListener(EidResult result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }

    }

    public ReadEidTask(BluetoothEidCard cardData) {
        this.cardData = cardData;
    }

    public ReadEidTask(ZsEidLib eidLib) {
        this.eidLib = eidLib;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw task gets an Object[] from execute(), which can't be cast to Void[]; nothing reads it.
        return readCard();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because readCard returns an EidResult on every path.
        notifyListener((EidResult) result);
    }
}
