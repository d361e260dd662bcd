/*
 * Turns a list of detail rows into plain text and writes it to a file through LogWriter. execute
 * is the ScopedUseCase entry point: it hands its argument to write and returns Unit. write builds
 * the text with formatDetails, then passes it to the writer with the request's path. Write
 * failures are logged under the "Shake" tag instead of being thrown.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.util.Log;

import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class LogExportCallback extends ScopedUseCase {

    private final Context context;
    private final LogWriter logWriter;

    public LogExportCallback(Context context, LogWriter logWriter) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(logWriter, "logWriter");
        this.context = context;
        this.logWriter = logWriter;
    }

    @Override
    public Object execute(Object p) {
        // The cast runs outside write's try block, so an argument of another type throws
        // ClassCastException to the caller; a null argument passes through to write.
        write((LogExportRequest) p);
        return Unit.INSTANCE;
    }

    public void write(LogExportCallback.LogExportRequest params) {

        try {
            final String filePath;

            // A null request gives an empty path and empty text, which still reach the writer;
            // anything it throws is caught below.
            if (params == null) {
                filePath = "";
            } else {
                filePath = params.getFilePath();
            }

            String details;
            if (params == null) {
                details = formatDetails(new ArrayList<>());
            } else {
                details = formatDetails(params.getData());
            }

            File file = new File(filePath);
            // Every exception from building the text or writing it ends at the catch below, so
            // callers never learn that the export failed.
            logWriter.write(details, file);

        } catch (Exception e) {
            Log.d("Shake", "Failed to write activity history detail log", e);
        }

    }

    /**
     * Each row becomes its resolved title, a space and newline, its content, and a blank line. For
     * rows (A, "x") and (B, "y") this gives "A \nx\n\nB \ny\n\n". An empty list gives "".
     */
    private final String formatDetails(List<DetailRow> details) {
        String result = "";
        Iterator<DetailRow> iterator = details.iterator();

        while (iterator.hasNext()) {
            DetailRow detail = iterator.next();
            String title = ViewUtils.resolveText(context, detail.getTitle(), null);
            String content = detail.getContent();
            result += title + " \n" + content + "\n\n";
        }

        return result;
    }

    /**
     * Value object that carries the target path and the rows to export. Both are checked for null
     * on construction, so equals and hashCode can read them without null checks.
     */
    public static final class LogExportRequest {
        private final List<DetailRow> data;
        private final String filePath;

        public LogExportRequest(String filePath, List<DetailRow> data) {
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            Intrinsics.checkNotNullParameter(data, "data");
            this.filePath = filePath;
            this.data = data;
        }

        public final List<DetailRow> getData() {
            return this.data;
        }

        public final String getFilePath() {
            return this.filePath;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LogExportCallback.LogExportRequest)) {
                return false;
            } else {
                LogExportCallback.LogExportRequest request = (LogExportCallback.LogExportRequest) other;
                // Requests are equal only when the paths match and the lists are equal element by
                // element.
                if (!Intrinsics.areEqual(this.filePath, request.filePath)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.data, request.data);
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal requests hash alike.
            return 31 * this.filePath.hashCode() + this.data.hashCode();
        }

        @Override
        public String toString() {
            return "Params(filePath=" + this.filePath + ", data=" + this.data + ")";
        }
    }
}
