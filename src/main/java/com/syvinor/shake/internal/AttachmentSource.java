package com.syvinor.shake.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.utils.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Makes the attachments of the new-ticket form: the recording, the screenshot, and files the user
 * picks, which are copied into the cache directory.
 */
public class AttachmentSource {

    private final Context context;

    public AttachmentSource(Context context) {
        this.context = context;
    }

    /** Null when there is no file at the path. */
    public Attachment createVideoAttachment(String path) {
        return fromFile(path, "video/mp4");
    }

    /** Null when there is no file at the path. */
    public Attachment createScreenshotAttachment(String path) {
        return fromFile(path, "image/png");
    }

    /** Copies the picked content; null when it cannot be read. */
    public Attachment createOtherAttachment(Uri uri) {
        String name = displayName(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        String mime = context.getContentResolver().getType(uri);
        File copy = new File(context.getCacheDir(), UUID.randomUUID() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger2.error("Failed to attach " + uri, e);
            return null;
        }
        return new Attachment(UUID.randomUUID().toString(), copy.getAbsolutePath(), copy.getAbsolutePath(),
                name, ext, mime == null ? "application/octet-stream" : mime);
    }

    private Attachment fromFile(String path, String mimeType) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new Attachment(UUID.randomUUID().toString(), path, path, name,
                dot < 0 ? "" : name.substring(dot + 1), mimeType);
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger2.error("No name for " + uri, e);
        }
        String last = uri.getLastPathSegment();
        return last == null ? "file" : last;
    }
}
