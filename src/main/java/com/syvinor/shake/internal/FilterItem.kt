package com.syvinor.shake.internal

import androidx.annotation.StringRes

/** One kind of activity-history event that the filter shows or hides. */
class FilterItem(val id: Int, @StringRes val title: Int, val isChecked: Boolean)
