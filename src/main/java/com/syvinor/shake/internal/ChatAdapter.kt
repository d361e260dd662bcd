/*
 * Creates holders by viewType and binds them by item class. ChatBubbleSenderComponent rows go
 * through bind(item) and then afterBind(). TimedTextItem rows go through setComponent and then
 * bind(). Items of any other class are left unbound.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/** Messages of a ticket chat: 12 the user's own, 13 from support. */
internal class ChatAdapter : BaseComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            12 -> ChatBubbleSenderViewHolder(inflater.inflate(R.layout.shake_sdk_component_chat_sender, parent, false))
            // Any other viewType throws, so every submitted item must carry 12 or 13.
            13 -> ChatBubbleViewHolder(inflater.inflate(R.layout.shake_sdk_component_chat_recipient, parent, false))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The casts hold only when an item's class and its viewType agree: sender components with
        // 12, TimedTextItem with 13.
        when (val item = getItem(position)) {
            is ChatBubbleSenderComponent -> (holder as ChatBubbleSenderViewHolder).apply { bind(item); afterBind() }
            is TimedTextItem -> (holder as ChatBubbleViewHolder).apply { setComponent(item); bind() }
        }
    }
}
