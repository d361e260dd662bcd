/*
 * A single-method callback taking the new unread count, so a lambda can implement it.
 */
package com.syvinor.shake.chat

fun interface UnreadChatMessagesListener {
    fun onUnreadMessagesCountChanged(count: Int)
}
