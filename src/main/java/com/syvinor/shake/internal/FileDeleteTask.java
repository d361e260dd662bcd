/*
 * Uploads one crash report file in the background through the ticket repository and, if the upload
 * succeeds, deletes the file and tells the listener on the main thread. The listener must be set
 * before the task finishes to be told.
 */
package com.syvinor.shake.internal;

import android.os.AsyncTask;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class FileDeleteTask extends AsyncTask<Void, Void, Boolean> {

    private final File file;
    private OnDeleteListener listener;

    public FileDeleteTask(File file) {
        this.file = file;
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A null or missing file returns false without any network call, so the listener is not
        // told.
        if (file != null && file.exists()) {
            try {
                TicketRepository apiService = ShakeServices.getTicketRepository();
                // With no repository available, the task falls through to false.
                if (apiService != null) {
                    // upload the file
                    Response<ResponseBody> response = apiService.uploadCrashReport(file).execute();
                    if (response.isSuccessful()) {
                        // file was successfully uploaded, delete it
                        file.delete();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // True means the upload succeeded; the value is not affected by whether the delete call
        // removed the file.
        if (result) {
            if (listener != null) {
                listener.onDeleted();
            }

        }
    }

    public interface OnDeleteListener {
        void onDeleted();
    }
}
