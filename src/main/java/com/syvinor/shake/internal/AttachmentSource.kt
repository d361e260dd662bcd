package com.syvinor.shake.internal

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.syvinor.shake.internal.domain.models.Attachment
import java.io.File
import java.util.UUID

/**
 * Turns the screenshot, the recording and picked files into attachments of a new report. Picked
 * files and screenshots are copied into the cache (the copy is the one edited and sent); a path
 * that is empty or names no file gives no attachment.
 */
class AttachmentSource(private val context: Context) {

    fun createScreenshotAttachment(path: String): Attachment? {
        val file = existing(path) ?: return null
        return attachment(file, copy(file.inputStream(), file.name), "image/png")
    }

    fun createVideoAttachment(path: String): Attachment? {
        val file = existing(path) ?: return null
        return attachment(file, file, "video/mp4")
    }

    fun createOtherAttachment(uri: Uri): Attachment? {
        val resolver = context.contentResolver
        var name = uri.lastPathSegment ?: "file"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val input = resolver.openInputStream(uri) ?: return null
        val copy = copy(input, name)
        val mimeType = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(copy.extension)
            ?: "application/octet-stream"
        return attachment(File(uri.path ?: name), copy, mimeType)
    }

    private fun existing(path: String): File? = File(path).takeIf { path.isNotEmpty() && it.isFile }

    private fun copy(input: java.io.InputStream, name: String): File {
        val dir = File(context.cacheDir, "shake_attachments").apply { mkdirs() }
        val target = File(dir, "${UUID.randomUUID()}_$name")
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target
    }

    private fun attachment(original: File, editing: File, mimeType: String) = Attachment(
        id = UUID.randomUUID().toString(),
        originalFile = original.path,
        editingFile = editing.path,
        fileName = original.nameWithoutExtension,
        fileExt = original.extension,
        mimeType = mimeType,
    )
}
