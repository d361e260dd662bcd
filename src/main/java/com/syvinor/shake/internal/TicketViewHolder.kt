/*
 * Binds one TicketListItem to its row's views and click handler.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

/** A ticket of the user on the home screen; a tap opens its chat. */
internal class TicketViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.shake_sdk_ticket_title)!!
    private val subtitle: TextView = itemView.findViewById(R.id.shake_sdk_ticket_subtitle)!!
    private val time: TextView = itemView.findViewById(R.id.shake_sdk_ticket_time)!!
    private val badge: TextView = itemView.findViewById(R.id.shake_sdk_ticket_badge)!!
    /**
     * setComponent must run before bind; otherwise reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: TicketListItem

    fun setComponent(component: TicketListItem) {
        this.component = component
    }

    override fun bind() {
        val item = component
        title.text = item.title
        subtitle.text = item.subtitle
        time.text = item.time
        // A null badge shows a dot; GONE below removes the badge's space on read tickets.
        badge.text = item.badge ?: "●"
        badge.visibility = if (item.unread) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a recycled row always opens the ticket it
        // now shows.
        itemView.setOnClickListener { item.onPressed(item.ticketId) }
    }
}
