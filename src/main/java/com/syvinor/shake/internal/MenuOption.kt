package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/** One choice of an OptionsDialog. */
class MenuOption(val id: Int, val title: String, val icon: Drawable?)
