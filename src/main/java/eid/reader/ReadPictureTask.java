/*
 * Reads the card's photo on a background AsyncTask and returns it Base64-encoded, together with
 * the national number, in an EidResult for the listener. The source is either preloaded
 * BluetoothEidCard data or a ZsEidLib reader that must power the card on first.
 */
package eid.reader;

import android.os.AsyncTask;
import android.util.Base64;

import be.ralrilix.zseidlib.ZsEidLib;
import be.ralrilix.zseidlib.domain.ReturnCode;

import eid.bluetooth.BluetoothEidCard;

public class ReadPictureTask extends AsyncTask {
    private BluetoothEidCard cardData;
    private ZsEidLib eidLib;
    private PictureResultListener listener = null;

    public interface PictureResultListener {
        void onResult(EidResult result);
    }

    protected EidResult readPicture(Void... voids) {
        EidResult result = EidResult.create();
        String nationalNumber = null;

        try {
            this.publishProgress();
            byte[] pictureData = null;

            // With neither source set, pictureData stays null and the result is pictureFailed, not
            // notInitialized as in the other tasks.
            if (this.cardData != null) {
                pictureData = this.cardData.getPicture();
                nationalNumber = this.cardData.getNationalNumber();
            } else if (this.eidLib != null) {
                if (this.eidLib.powerOnCard() != ReturnCode.OK) {
                    result.setStatus("powerOnFailed");
                    return result;
                }
                pictureData = this.eidLib.getPicture();
                // If getIdentity returns null this line throws, and the catch below stores the
                // exception text as the status.
                nationalNumber = this.eidLib.getIdentity().nationalNumber;
            }

            if (pictureData == null) {
                result.setStatus("pictureFailed");
            } else {
                String picture = Base64.encodeToString(pictureData, Base64.DEFAULT);
                result.setPicture(picture);
                result.setSsin(nationalNumber);
                result.setStatus("OK");
            }

        } catch (Exception e) {
            result.setStatus(e.toString());
        }
        return result;
    }

    protected void notifyListener(EidResult result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    public ReadPictureTask(BluetoothEidCard cardData) {
        this.cardData = cardData;
    }

    public ReadPictureTask(ZsEidLib eidLib) {
        this.eidLib = eidLib;
    }

    public void setListener(PictureResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return readPicture(); // execute() hands the raw task an Object[], which can't be cast to Void[]
    }

    @Override
    protected void onPostExecute(Object object) {
        // The cast holds because readPicture returns an EidResult on every path.
        notifyListener((EidResult) object);
    }
}
