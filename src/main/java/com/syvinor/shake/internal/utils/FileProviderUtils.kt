package com.syvinor.shake.internal.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** content:// URIs for the SDK's files (cache and files dirs), through the manifest's FileProvider. */
object FileProviderUtils {
    private const val AUTHORITY = "com.syvinor.shake.fileprovider"

    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri = FileProvider.getUriForFile(context, AUTHORITY, file)
}
