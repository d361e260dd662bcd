/*
 * Holds one chat message of a ticket: its body, timestamp, sender and ticket ids, and read and
 * failed flags, each with a default.
 */
package com.syvinor.shake.internal.domain.models

data class ChatMessage(
    val id: String = "",
    val body: String? = null,
    val timestamp: String? = null,
    val senderId: String? = null,
    val ticketId: String? = null,
    val isRead: Boolean = false,
    val isFailed: Boolean = false,
)
