/*
 * Shows one outgoing chat message. bind(component) stores the component and then calls the
 * parameterless bind(), which reads only the stored component. The adapter calls afterBind() last
 * to apply the theme colour.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.DateUtils

/** A message of the user: its text, its time once sent, "sending" while pending; a failed one says so and a tap retries. */
internal class ChatBubbleSenderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val background: MaterialCardView = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_bg)!!
    private val text: TextView = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_text)!!
    private val time: TextView = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_time)!!
    private val status: TextView = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_status)!!
    private var component: ChatBubbleSenderComponent? = null

    fun bind(component: ChatBubbleSenderComponent) {
        this.component = component
        bind()
    }

    override fun bind() {
        // With no component stored, the views keep whatever a previous bind left in them.
        val item = component ?: return
        text.text = item.text
        // An empty time marks a message that has not been sent yet.
        time.text = if (item.time.isEmpty()) "" else DateUtils.formatTime(item.time)
        time.visibility = if (item.time.isEmpty()) View.GONE else View.VISIBLE
        val retry = item.onRetry
        // Trace of the status label: empty time with no onRetry shows "sending". A time with no
        // onRetry hides the label. An onRetry shows "failed" whatever the time is.
        status.setText(if (retry != null) R.string.shake_sdk_chat_message_failed else R.string.shake_sdk_new_chat_sending)
        status.visibility = if (item.time.isEmpty() || retry != null) View.VISIBLE else View.GONE
        // Clearing the listener matters because holders are reused; a recycled sent message would
        // otherwise keep an old retry action.
        background.setOnClickListener(if (retry == null) null else View.OnClickListener { retry() })
    }

    override fun afterBind() {
        // Without a theme loader the colour is 0, a fully transparent colour.
        background.setCardBackgroundColor(themeLoader?.secondaryBackgroundColor ?: 0)
    }
}
