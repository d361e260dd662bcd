/*
 * Builds a bottom sheet's content from a list of MenuOption: a title, then one inflated row per
 * option in list order. Tapping a row closes the sheet first and then passes that option to the
 * listener set through setOnOptionSelected. With no listener set, a tap only closes the sheet.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvinor.shake.R

/** Bottom sheet listing options (add an attachment, pick a value); a tap picks one and closes it. */
internal class OptionsDialog(
    private val titleRes: Int?,
    private val title: String?,
    private val options: List<MenuOption>,
) : BottomSheetHelper() {

    /**
     * Null until setOnOptionSelected runs. The click handler reads it when the tap happens, so a
     * listener set after the view is built still gets taps.
     */
    private var onOptionSelected: ((MenuOption) -> Any?)? = null

    fun setOnOptionSelected(listener: (MenuOption) -> Any?) {
        onOptionSelected = listener
    }

    override fun createContentView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_options, null)
        val titleView = view.findViewById<TextView>(R.id.shake_sdk_options_title)!!
        // A string title wins over titleRes; with neither, the title view is hidden.
        when {
            title != null -> titleView.text = title
            titleRes != null -> titleView.setText(titleRes)
            else -> titleView.visibility = View.GONE
        }
        val list = view.findViewById<LinearLayout>(R.id.shake_sdk_options_list)!!
        for (option in options) {
            val row = inflater.inflate(R.layout.shake_sdk_item_option, list, false)
            row.findViewById<TextView>(R.id.shake_sdk_option_title)!!.text = option.title
            row.findViewById<ImageView>(R.id.shake_sdk_option_icon)!!.apply {
                setImageDrawable(option.icon)
                // An option without an icon hides the image, so its text sits alone in the row.
                visibility = if (option.icon == null) View.GONE else View.VISIBLE
            }
            row.setOnClickListener {
                dismissDialog()
                onOptionSelected?.invoke(option)
            }
            list.addView(row)
        }
        return view
    }
}
