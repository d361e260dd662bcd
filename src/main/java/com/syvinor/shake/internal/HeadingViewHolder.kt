/*
 * Binds a HeadingComponent's title to one TextView; setComponent must run before bind, which reads
 * a lateinit field.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

internal class HeadingViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.shake_sdk_heading_text)!!
    private lateinit var component: HeadingComponent

    fun setComponent(component: HeadingComponent) {
        this.component = component
    }

    override fun bind() {
        // A non-null text wins over titleId when both are set; with neither, the view shows an
        // empty string.
        textView.text = component.text ?: component.titleId?.let { itemView.context.getText(it) } ?: ""
    }
}
