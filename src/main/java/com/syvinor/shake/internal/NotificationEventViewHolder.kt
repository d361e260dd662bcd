/*
 * Shows a NotificationEventItem: setComponent stores it, then bind fills in the title and wires
 * the row's tap to its onPressed callback.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

/** A notification of the activity history; a tap opens its details. */
internal class NotificationEventViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val content: TextView = itemView.findViewById(R.id.shake_sdk_notification_event_content)!!
    /**
     * Must be set through setComponent before bind, since reading an unset lateinit throws.
     */
    private lateinit var component: NotificationEventItem

    fun setComponent(component: NotificationEventItem) {
        this.component = component
    }

    override fun bind() {
        content.text = component.title
        itemView.setOnClickListener { component.onPressed() }
    }
}
