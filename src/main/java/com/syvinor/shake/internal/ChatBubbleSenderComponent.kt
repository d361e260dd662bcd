/*
 * Holds one sent chat message for the sender bubble under view type 12, the type
 * ChatBubbleSenderAdapter builds.
 */
package com.syvinor.shake.internal

internal class ChatBubbleSenderComponent(
    val messageId: String = "",
    val text: String = "",
    val time: String = "",
    var isSent: Boolean = false,
    var isSeen: Boolean = false,
    var reaction: Int? = null,
    var isPending: Boolean = false,
    var onRetry: (() -> Unit)? = null,
    position: Int = -1,
    tag: String = ""
) :
    ComponentItem(position, 12, tag)
