package com.syvinor.shake.chat

/** A new chat message on ticket [id], to be shown as a notification to user [userId]. */
data class ChatNotification @JvmOverloads constructor(
    val id: String,
    val title: String?,
    val message: String,
    var userId: String? = null,
)
