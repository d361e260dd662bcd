package com.syvinor.shake.internal

import androidx.annotation.StringRes

/** Large title at the top of a screen: a string resource or a text. */
internal class HeadingComponent(
    @StringRes val titleId: Int? = null,
    val text: String? = null,
) : ComponentItem(-1, 11, "")
