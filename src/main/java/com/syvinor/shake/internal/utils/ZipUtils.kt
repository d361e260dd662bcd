/*
 * Writes a zip archive with one entry per input file, copying each file's bytes in turn into the
 * same stream.
 */
package com.syvinor.shake.internal.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {
    /** Zips the files, each under its own name, into zipPath. */
    @JvmStatic
    @Throws(IOException::class)
    fun zip(files: Array<String>, zipPath: String) {
        // use closes the archive even when a file fails to open. Entries take the bare file name,
        // so two inputs with the same name make putNextEntry throw ZipException.
        ZipOutputStream(FileOutputStream(zipPath)).use { out ->
            for (path in files) {
                val file = File(path)
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
    }
}
