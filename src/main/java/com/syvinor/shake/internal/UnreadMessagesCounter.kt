/*
 * Walks the stored tickets and adds up, for each one, the chat messages whose read flag is 0.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatMessage

/** How many stored chat messages are unread. */
internal class UnreadMessagesCounter(private val localDataStore: LocalDataStore) {
    fun getUnreadCount(): Int = localDataStore.tickets.sumOf { ticket ->
        localDataStore.getChatMessages(ticket.id).count { m: DbChatMessage -> m.read == 0 }
    }
}
