/*
 * Reads the three certificates from an eID card in a background AsyncTask and hands an EidResult
 * to a listener when done. Each constructor sets one source: a BluetoothEidCard whose data is
 * already loaded, or a ZsEidLib reader that must power the card on first. readCerts picks the
 * path, each path turns a failure into a status string, and onPostExecute passes the result to the
 * listener set by setListener.
 */
package eid.reader;

import android.os.AsyncTask;
import android.util.Base64;

import be.ralrilix.zseidlib.ZsEidLib;
import be.ralrilix.zseidlib.beid.Address;
import be.ralrilix.zseidlib.beid.Identity;
import be.ralrilix.zseidlib.domain.ReturnCode;

import eid.bluetooth.BluetoothEidCard;

import java.security.cert.CertificateEncodingException;

public class ReadCertificatesTask extends AsyncTask {
    private ZsEidLib eidLib;
    private BluetoothEidCard cardData;
    /**
     * Stays null unless setListener is called, in which case the result is dropped.
     */
    private CertificateResultListener listener = null;


    public interface CertificateResultListener {
        void onResult(EidResult result);
    }


    protected EidResult readCerts(Void... voids) {
        EidResult result = EidResult.create();
        try {
            this.publishProgress();
            // Both sources are null only when a constructor was given null; the result then
            // carries just notInitialized.
            if (cardData == null && eidLib == null) {
                result.setStatus("notInitialized");
            } else if (cardData != null){
                result = readCertsFromCardData();
            } else {
                // The reader must power on the card before any read; on failure the method returns
                // at once with powerOnFailed.
                if (eidLib.powerOnCard() != ReturnCode.OK) {
                    result.setStatus("powerOnFailed");
                    return result;
                }
                result = readCertsFromBle();
            }
        } catch (Exception e) {
            result.setStatus("unknownError");
        }

        return result;
    }


    protected void notifyListener(EidResult result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    /**
     * Requires all twelve identity and address fields to be non-null as the gate for returning
     * certificates; any missing one sends readCertsFromCardData to the error mapping.
     */
    private boolean isDataComplete() {
        if (cardData.getName() == null ||
                cardData.getFirstName() == null ||
                cardData.getStreetNumber() == null ||
                cardData.getZipCode() == null ||
                cardData.getMunicipality() == null ||
                cardData.getSex() == null ||
                cardData.getBirthDate() == null ||
                cardData.getBirthLocation() == null ||
                cardData.getNationalNumber() == null ||
                cardData.getCardNumber() == null ||
                cardData.getCardValidityDateEnd() == null ||
                cardData.getNationality() == null) {
            return false;
        } else {
            return true;
        }
    }

    private String encodeBase64(byte[] byteValue) {
        // Base64.DEFAULT inserts line breaks in long output, so the certificate strings contain
        // newlines.
        return Base64.encodeToString(byteValue, Base64.DEFAULT);
    }

    private EidResult readCertsFromBle() {
        EidResult result = EidResult.create();

        Identity identity = eidLib.getIdentity();
        Address address = eidLib.getAddress();

        // A null identity or address means the read failed, and the library's last error then
        // picks the status.
        if (identity != null && address != null) {
            try {
                result.setAuthenticationCertificate(encodeBase64(eidLib.getAuthenticationCertificate().getEncoded()));
                result.setCaCertificate(encodeBase64(eidLib.getSubCACertificate().getEncoded()));
                result.setRootCaCertificate(encodeBase64(eidLib.getRootCACertificate().getEncoded()));
            } catch (CertificateEncodingException e) {
                result.setStatus("certificateEncodingException");
                return result;
            }
            result.setStatus("OK");
        } else {
            // Each known error maps to its own status, and any other error code gives
            // defaultError.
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
                    result.setStatus("defaultError");
                    break;
            }
        }

        return result;
    }

    private EidResult readCertsFromCardData() {
        EidResult result = EidResult.create();

        if (!this.isDataComplete()) {
            // Same error-to-status mapping as readCertsFromBle, read from the card data's last
            // error.
            switch (this.cardData.getLastError()) {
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
                    result.setStatus("defaultError");
                    break;
            }
        } else {
            try {
                result.setAuthenticationCertificate(encodeBase64(this.cardData.getAuthCertificate().getEncoded()));
                result.setCaCertificate(encodeBase64(this.cardData.getSubCaCertificate().getEncoded()));
                result.setRootCaCertificate(encodeBase64(this.cardData.getRootCaCertificate().getEncoded()));
            } catch (CertificateEncodingException e) {
                result.setStatus("certificateEncodingException");
                return result;
            }
            result.setStatus("OK");
        }

        return result;
    }

    public ReadCertificatesTask(BluetoothEidCard cardData) {
        this.cardData = cardData;
    }

    public ReadCertificatesTask(ZsEidLib eidLib) {
        this.eidLib = eidLib;
    }

    public void setListener(CertificateResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return readCerts(); // execute() hands the raw task an Object[], which can't be cast to Void[]
    }

    /**
     * Runs on the main thread after doInBackground; the cast holds because readCerts returns an
     * EidResult on every path.
     */
    @Override
    protected void onPostExecute(Object object) {
        notifyListener((EidResult) object);
    }
}
