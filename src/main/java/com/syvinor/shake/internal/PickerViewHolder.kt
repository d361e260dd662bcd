/*
 * Binds an OptionsItem as a picker row: its label, the text and icon of the option at
 * selectedIndex, and a tap that calls the item's onSelected callback.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.shake.R

/** A form picker: its label and the chosen option; a tap opens the options. */
internal class PickerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.shake_sdk_picker_title)!!
    private val icon: ImageView = itemView.findViewById(R.id.shake_sdk_picker_icon)!!
    private val value: TextView = itemView.findViewById(R.id.shake_sdk_picker_value)!!
    private lateinit var component: OptionsItem

    fun setComponent(component: OptionsItem) {
        this.component = component
    }

    override fun bind() {
        val item = component
        // A literal title wins over titleResource; with neither, the label is empty.
        title.text = item.title ?: item.titleResource?.let { itemView.context.getText(it) } ?: ""
        // getOrNull gives null for an index out of range, for example -1 or one past the end,
        // which leaves the value text empty and the icon hidden.
        val option = item.options.getOrNull(item.selectedIndex)
        value.text = option?.title ?: option?.titleResource?.let { itemView.context.getText(it) } ?: ""
        val drawable = option?.icon
        val iconRes = option?.iconResource
        // A drawable wins over iconResource. With neither, the old image stays set but is hidden
        // below.
        when {
            drawable != null -> icon.setImageDrawable(drawable)
            iconRes != null -> icon.setImageResource(iconRes)
        }
        icon.visibility = if (drawable == null && iconRes == null) View.GONE else View.VISIBLE
        itemView.setOnClickListener { item.onSelected?.invoke() }
    }
}
