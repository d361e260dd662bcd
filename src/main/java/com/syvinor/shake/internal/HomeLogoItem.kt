package com.syvinor.shake.internal

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** Logo row at the end of a screen; a tap opens the logo link. */
internal class HomeLogoItem(
    @StringRes val textRes: Int,
    @DrawableRes val imageRes: Int,
    val onPressed: () -> Unit,
) : ComponentItem(-1, 3, "")
