/*
 * Builds the content view for a bottom-sheet message dialog with an optional icon, title, message,
 * button and logo. Each part is hidden when its argument is null, or false for the logo; otherwise
 * it is filled with the given value. The dismiss callback is passed up to BottomSheetHelper.
 * Pressing the button runs buttonAction, if one was given, and then closes the sheet.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setClickListener
import com.syvinor.shake.internal.view.ShakeLogoView

internal class MessageDialogContent(
    private val title: String?,
    private val message: String?,
    private val buttonText: String? = null,
    private val buttonAction: (() -> Unit)? = null,
    onDismissAction: (() -> Unit)? = null,
    private val iconResId: Int? = null,
    private val showLogo: Boolean = false,
) : BottomSheetHelper(onDismissAction) {

    @SuppressLint("InflateParams")
    override fun createContentView(inflater: LayoutInflater): View {
        // The layout is inflated with no parent, so parent layout params are not applied here; the
        // lint warning about this is suppressed just above.
        val view = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_message, null)

        // Each `!!` throws if the layout has no view with that id.
        view.findViewById<ImageView>(R.id.shake_sdk_dialog_image)!!.apply {
            if (iconResId == null) {
                visibility = View.GONE
            }
            iconResId?.let { setImageResource(it) }
        }
        view.findViewById<TextView>(R.id.shake_sdk_dialog_title)!!.apply {
            if (title == null) {
                visibility = View.GONE
            }
            title?.let { text = it }
        }
        view.findViewById<TextView>(R.id.shake_sdk_dialog_message)!!.apply {
            if (message == null) {
                visibility = View.GONE
            }
            message?.let { text = it }
        }
        view.findViewById<MaterialButton>(R.id.shake_sdk_dialog_button)!!.apply {
            if (buttonText == null) {
                visibility = View.GONE
            }
            buttonText?.let { text = it }
            // The listener is set even when the button is hidden. A null action still dismisses
            // the dialog.
            setClickListener {
                buttonAction?.invoke()
                dismiss()
            }
        }
        // The logo is shown only when showLogo is true; it is never filled with any content here.
        view.findViewById<ShakeLogoView>(R.id.shake_sdk_dialog_logo)!!.apply {
            if (!showLogo) {
                visibility = View.GONE
            }
        }

        return view
    }
}
