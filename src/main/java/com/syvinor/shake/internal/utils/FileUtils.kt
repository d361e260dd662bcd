package com.syvinor.shake.internal.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.UUID

object FileUtils {
    /** The file as the one part of an upload, under the form name "file". */
    @JvmStatic
    fun createMultipartPart(file: File): MultipartBody.Part {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
        return MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
    }

    /** Deletes the file or the folder with all it holds; with keepFolder only what the folder holds. */
    @JvmStatic
    fun deleteFile(file: File?, keepFolder: Boolean) {
        if (file == null) return
        if (keepFolder) file.listFiles()?.forEach { it.deleteRecursively() } else file.deleteRecursively()
    }

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    @JvmStatic
    fun uniqueSuffix(): String = "${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(8)}"

    @JvmStatic
    fun writeToFile(text: String, file: File, append: Boolean) {
        if (append) file.appendText(text) else file.writeText(text)
    }

    /** Size in bytes of the content behind uri, 0 when unknown. */
    @JvmStatic
    fun getFileSize(context: Context, uri: Uri): Long {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getLong(0)
        }
        return 0L
    }
}
