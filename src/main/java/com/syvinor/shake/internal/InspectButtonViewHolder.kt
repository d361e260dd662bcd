/*
 * Binds an InspectButtonItem's title and onPressed to one button; setComponent must run before
 * bind.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.Button
import com.syvinor.shake.R

/** The form's button that opens the inspect screen. */
internal class InspectButtonViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val button: Button = itemView.findViewById(R.id.shake_sdk_inspect_button)!!
    private lateinit var component: InspectButtonItem

    fun setComponent(component: InspectButtonItem) {
        this.component = component
    }

    override fun bind() {
        button.setText(component.title)
        // Set again on every bind, so a recycled holder runs the current item's action.
        button.setOnClickListener { component.onPressed.invoke() }
    }
}
