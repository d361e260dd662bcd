/*
 * Wraps a content view supplied by a subclass in a themed card inside a Material bottom sheet
 * dialog. show builds the dialog once and returns the helper so showDialog can be chained.
 * dismissDialog clears the dismiss callback before closing, whereas dismiss keeps it so the
 * callback still runs.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R

internal abstract class BottomSheetHelper(private var onDismissAction: (() -> Unit)? = null) {

    private var bottomSheetDialog: BottomSheetDialog? = null

    protected abstract fun createContentView(inflater: LayoutInflater): View

    fun show(context: Context?): BottomSheetHelper {
        // A null context, or a dialog that already exists, leaves the state unchanged, so later
        // calls reuse the first dialog and never rebuild it.
        if (bottomSheetDialog == null && context != null) {
            val themeWrapper = ContextThemeWrapper(context, R.style.shake_sdk_AppTheme)

            val inflater = LayoutInflater.from(themeWrapper)
            val contentView = createContentView(inflater)

            val cardWrapper = (inflater.inflate(
                R.layout.shake_sdk_bottom_sheet_dialog,
                null,
            )) as MaterialCardView
            cardWrapper.addView(contentView)

            bottomSheetDialog =
                BottomSheetDialog(themeWrapper, R.style.shake_sdk_BottomSheetDialog).apply {
                    setContentView(cardWrapper)
                    setOnDismissListener { onDismissAction?.invoke() }
                    this.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    this.behavior.isHideable = true
                }
        }
        return this
    }

    fun showDialog() {
        bottomSheetDialog?.show()
    }

    fun dismissDialog() {
        bottomSheetDialog?.let {
            // Cleared first so that closing the dialog from code does not run the caller's dismiss
            // action.
            onDismissAction = null
            it.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return bottomSheetDialog?.isShowing ?: false
    }

    fun dismiss() {
        bottomSheetDialog?.dismiss()
    }
}
