/*
 * Turns backend tickets, messages and participants into database rows, and database rows back into
 * domain models, one output per input in the same order.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.ApiParticipant
import com.syvinor.shake.internal.data.api.models.ApiTicket
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket

/** TicketRepositoryImpl's mapper: backend answers to stored rows, stored rows to domain models. */
internal class TicketDataMapper {

    /**
     * The fourth Ticket argument is always null here; a DbTicket row carries nothing for it.
     */
    fun toTicket(row: DbTicket) = Ticket(row.id, row.title, row.type, null, row.lastActivity)

    fun toTickets(rows: List<DbTicket>) = rows.map { toTicket(it) }

    fun toChatMessages(rows: List<DbChatMessage>) = rows.map {
        // Read and failed are stored as ints: any value other than 0 counts as true.
        ChatMessage(it.id, it.body, it.timestamp, it.senderId, it.ticketId, it.read != 0, it.failed != 0)
    }

    fun toChatParticipants(rows: List<DbChatParticipant>) = rows.map { ChatParticipant(it.id, it.role, it.name) }

    fun toDbTickets(tickets: List<ApiTicket>) = tickets.map { DbTicket(it.id.orEmpty(), it.title, it.type, it.lastActivity) }

    /**
     * Flattens the messages of all tickets into one list, each tagged with its ticket's id; a
     * ticket with a null message list adds none, so tickets with 2 and 0 messages give 2 rows.
     */
    fun toDbChatMessages(tickets: List<ApiTicket>) =
        tickets.flatMap { ticket -> ticket.messages.orEmpty().map { toDbChatMessage(it, ticket.id.orEmpty()) } }

    fun toDbChatMessage(message: ApiChatMessage, ticketId: String) = DbChatMessage(
        message.id.orEmpty(), message.message, 0, 0, if (message.isRead) 1 else 0, ticketId, message.timestamp, message.senderId
    )

    /**
     * A null participant id becomes "", as do ticket and message ids above.
     */
    fun toDbChatParticipants(participants: List<ApiParticipant>) =
        participants.map { DbChatParticipant(it.id.orEmpty(), it.role, it.name) }
}
