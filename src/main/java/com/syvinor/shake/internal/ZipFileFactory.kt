package com.syvinor.shake.internal

import android.content.Context
import java.io.File

/** Where a diagnostics archive goes: cache/<id>.zip. */
internal object ZipFileFactory {
    @JvmStatic
    fun createZipFile(context: Context, id: String): File = File(context.cacheDir, "$id.zip")
}
