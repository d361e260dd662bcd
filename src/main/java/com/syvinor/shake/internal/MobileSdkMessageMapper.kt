package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage

/** A message the user sent becomes a sender bubble; a tap on a failed one sends it again (by its id). */
class MobileSdkMessageMapper {

    fun map(message: ChatMessage, onRetry: (String) -> Unit): ComponentItem? {
        val text = message.body ?: return null
        return ChatBubbleSenderComponent(
            messageId = message.id,
            text = text,
            time = message.timestamp ?: "",
            isSent = !message.isFailed,
            onRetry = if (message.isFailed) ({ onRetry(message.id) }) else null,
            tag = message.senderId ?: "",
        )
    }
}
