package com.syvinor.shake.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.syvinor.shake.R

/** The SDK's logo line (icon and caption) at the bottom of a message dialog. */
class ShakeLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setText(R.string.shake_sdk_logo_text)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.shake_sdk_ic_logo_small, 0, 0, 0)
        compoundDrawablePadding = ViewUtils.dpToPx(context, 6f).toInt()
    }
}
