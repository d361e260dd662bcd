/*
 * Inflates and binds sender chat bubble rows for view type 12, the only type this adapter builds.
 * Any other view type makes onCreateViewHolder throw. Both bind paths cast the holder and item,
 * then call bind followed by afterBind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ChatBubbleSenderAdapter() : BaseComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // chat bubble sender view type
            12 -> {
                ChatBubbleSenderViewHolder(
                    inflater.inflate(
                        R.layout.shake_sdk_component_chat_sender,
                        parent,
                        false
                    )
                )
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Holders of any other view type are left unbound.
        if (holder.itemViewType == 12) {
            val viewHolder = holder as ChatBubbleSenderViewHolder
            viewHolder.bind(getItem(position) as ChatBubbleSenderComponent)
            viewHolder.afterBind()
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list defers to the superclass. Otherwise only payloads[0] is read, so
        // any later payloads are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (holder.itemViewType == 12) {
            val payload: ChatBubbleSenderComponent = payloads[0] as ChatBubbleSenderComponent
            val viewHolder: ChatBubbleSenderViewHolder =
                holder as ChatBubbleSenderViewHolder
            viewHolder.bind(payload)
            viewHolder.afterBind()
        }
    }
}
