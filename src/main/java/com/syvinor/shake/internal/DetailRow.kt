package com.syvinor.shake.internal

import androidx.annotation.StringRes
import java.io.Serializable

/** One labelled value of a details screen (a log entry, the metadata, a crash). */
class DetailRow(
    @StringRes val title: Int,
    val content: String?,
) : Serializable
