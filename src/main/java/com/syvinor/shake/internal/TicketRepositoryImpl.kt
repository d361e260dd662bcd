/*
 * Keeps support tickets, their chat messages and participants in step between a local store and a
 * remote API. Reads are exposed as flows from the store, mapped to domain models on the IO
 * dispatcher, and a ticket's read state is worked out from its stored messages each time. A sync
 * asks the API for tickets changed since the last known activity, stores tickets, then
 * participants, then messages, and turns unread messages into notifications. Outgoing messages and
 * read receipts change the store first and then call the API, recording the outcome back into the
 * store.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.RemoteUrl
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.util.UUID

/**
 * Holds no state beyond the store, API and mapper, so each call reads or writes through them
 * directly.
 */
internal class TicketRepositoryImpl(
    private val db: LocalDataStore,
    private val api: ShakeApi,
    private val mapper: TicketDataMapper
) : TicketRepository {

    override fun observeChatParticipants(): Flow<List<ChatParticipant>> {
        return db.observeChatParticipants()
            .map { rows -> mapper.toChatParticipants(rows) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeTicket(ticketId: String): Flow<Ticket> {
        return db.observeTicket(ticketId)
            .map { root ->
                val ticket = mapper.toTicket(root)
                // One extra store query per emission; with no messages, all() is true, so a ticket
                // without messages counts as read.
                val messages = db.getChatMessages(ticket.id)
                ticket.isRead = messages.all { it.read != 0 }
                ticket
            }
            .flowOn(Dispatchers.IO)
    }

    override fun observeChatMessages(ticketId: String): Flow<List<ChatMessage>> {
        return db.observeChatMessagesById(ticketId)
            .map { rows -> mapper.toChatMessages(rows) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeChatMessages(): Flow<List<ChatMessage>> {
        return db.observeChatMessages()
            .map { rows -> mapper.toChatMessages(rows) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Returns null when the ticket is not stored; this runs on the caller's dispatcher.
     */
    override suspend fun fetchTicket(ticketId: String): Ticket? {
        val root = db.getTicket(ticketId) ?: return null
        return mapper.toTicket(root)
    }

    override fun observeTickets(): Flow<List<Ticket>> {
        return db.observeTickets()
            .map { roots ->
                val tickets = mapper.toTickets(roots)
                // Each ticket costs one message query per emission, so a large list means as many
                // queries each time the tickets change.
                tickets.forEach { ticket ->
                    val messages = db.getChatMessages(ticket.id)
                    ticket.isRead = messages.all { it.read != 0 }
                }
                tickets
            }
            .flowOn(Dispatchers.IO)
    }

    override suspend fun hasTickets(): Boolean {
        return !db.tickets.isNullOrEmpty()
    }

    override suspend fun getLastSyncTime(): Long {
        return withContext(Dispatchers.IO) {
            try {
                val tickets = db.tickets
                // Only the first ticket's lastActivity is used; an empty list or missing value
                // gives an empty string, which the check below turns into 0.
                val newest = tickets.firstOrNull()?.lastActivity.orEmpty()
                val time = DateUtils.parse(newest)
                // A parsed time of 1000 returns 1001; a result of 0, or any exception, returns 0,
                // which fetchTickets then sends as no time.
                if (time != 0L) time + 1L else 0L
            } catch (e: Exception) {
                0L
            }
        }
    }

    override suspend fun fetchTickets(userId: String?, lastSync: Long): List<ChatNotification> {
        return withContext(Dispatchers.IO) {
            try {
                // A non-positive sync time is sent as no time at all
                val since = if (lastSync <= 0L) null else lastSync
                val response = api.fetchTickets(userId, since)
                // A null ticket or participant list is treated as empty, so an empty response
                // saves nothing and yields no notifications.
                val roots = mapper.toDbTickets(response.tickets ?: emptyList())
                val messages = mapper.toDbChatMessages(response.tickets ?: emptyList())
                val participants = mapper.toDbChatParticipants(response.participants ?: emptyList())

                // Saves are not grouped: if a later save throws, the earlier ones stay and the
                // caller still gets an empty list.
                db.saveTickets(roots)
                db.saveChatParticipants(participants)
                db.saveChatMessages(messages)

                toChatNotifications(response)
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    /**
     * Returns the request without running it; the caller decides whether to execute or enqueue it.
     */
    override fun uploadCrashReport(crashFile: File): Call<ResponseBody> {
        val part = FileUtils.createMultipartPart(crashFile)
        return api.uploadCrashReport(part)
    }

    override fun uploadFile(file: File): Call<RemoteUrl> {
        val part = FileUtils.createMultipartPart(file)
        return api.uploadFile(part)
    }

    /**
     * A type that is both feedback and crash is sent as feedback, since that check comes first; a
     * null or other type gives null.
     */
    override fun sendReport(shakeReport: ShakeReport): Call<ResponseBody>? {
        val reportType = shakeReport.reportType
        if (reportType != null) {
            if (ReportType.isFeedbackReport(reportType)) {
                return api.sendShakeReport(ShakeSettings.getAppKey(), shakeReport)
            }
            if (ReportType.isCrashReport(reportType)) {
                return api.sendCrashReport(ShakeSettings.getAppKey(), shakeReport)
            }
        }
        return null
    }

    override suspend fun clearChatMessages() {
        db.clearChatMessages()
    }

    override suspend fun clearChatParticipants() {
        db.clearChatParticipants()
    }

    override suspend fun markTicketRead(userId: String?, ticketId: String) {
        withContext(Dispatchers.IO) {
            try {
                val ticket = db.getTicket(ticketId)
                val messages = db.getChatMessages(ticketId)
                // Sends nothing when every stored message is already read, including when there
                // are none.
                if (messages.any { it.read == 0 }) {
                    pushTicketRead(userId, ticket)
                }
            } catch (e: Exception) {
                // Can't proceed
            }
        }
    }

    override suspend fun sendTicketMessage(userId: String?, ticketId: String, message: String) {
        withContext(Dispatchers.IO) {
            try {
                // Author
                var author: DbChatParticipant?
                val participants = db.getChatParticipants()
                // The author is the participant with role MOBILE_SDK. With none, the author id is
                // blank.
                author = participants.find { it.role == "MOBILE_SDK" }
                val authorId = author?.id.orEmpty()
                val id = UUID.randomUUID().toString()

                // The message is saved before sending because sendChatMessage reloads it from the
                // store by its id.
                val now = DateUtils.now()
                val root = DbChatMessage(
                    id, message, 0, 0, 1,
                    ticketId, now, authorId
                )

                // Moves the timestamp past the ticket's last activity so the new message is not
                // dated before it.
                adjustTimestamp(root)

                db.saveChatMessage(root)
                // Lets the ticket's last activity follow the new message even before the server
                // has answered.
                syncLastMessage(ticketId)

                sendChatMessage(userId, id)
            } catch (e: Exception) {
                // Can't proceed
            }
        }
    }

    override suspend fun sendUnsentReads(userId: String?) {
        withContext(Dispatchers.IO) {
            try {
                val roots = db.ticketsToSend

                // pushTicketRead catches its own failures, so one failed ticket does not stop the
                // loop; only a failure reading the list ends it.
                for (root in roots) {
                    pushTicketRead(userId, root)
                }
            } catch (e: Exception) {
                // Can't proceed
            }
        }
    }

    /**
     * Also serves to resend a stored message, since it works from the message id alone.
     */
    override suspend fun sendChatMessage(userId: String?, messageId: String) {
        withContext(Dispatchers.IO) {
            try {
                val root = db.getChatMessage(messageId)
                pushChatMessage(userId, root)
            } catch (e: Exception) {
                // Can't proceed
            }
        }
    }

    /**
     * Changes only the local seen flag; no request is sent and message read flags are left as they
     * are.
     */
    override suspend fun markAllRead() {
        db.tickets.forEach { db.updateTicketSeen(it.id, true) }
    }

    override suspend fun clearTickets() {
        db.clearAll()
    }

    private suspend fun pushChatMessage(userId: String?, dbMessage: DbChatMessage) {
        withContext(Dispatchers.IO) {
            // Read outside the try so the failure path below can still find the local row.
            val messageId = dbMessage.id.orEmpty()
            try {
                // Message to send
                val ticketId = dbMessage.ticketId.orEmpty()
                val body = dbMessage.body.orEmpty()
                val ticketType = db.getTicket(dbMessage.ticketId)
                val type = ticketType.type.orEmpty()

                val sendBody = ReplyTicketRequest(ticketId, type, body)

                val response = api.replyTicket(userId, sendBody)
                val newMessage = mapper.toDbChatMessage(response, ticketId)
                // The server's version replaces the local row stored under the temporary id.
                db.updateChatMessage(messageId, newMessage)

                syncLastMessage(ticketId)
            } catch (e: Exception) {
                // Any failure, including a failed ticket lookup, flags the stored message as
                // failed; if this reload throws, the exception reaches sendChatMessage, which
                // catches it.
                val failedMessage = db.getChatMessage(messageId)
                failedMessage.failed = 1
                db.saveChatMessage(failedMessage)
            }
        }
    }

    private suspend fun pushTicketRead(userId: String?, dbTicket: DbTicket) {
        withContext(Dispatchers.IO) {
            // Taken before the try so the catch can still reset the seen flag.
            val ticketId = dbTicket.id.orEmpty()
            val ticketType = dbTicket.type.orEmpty()

            try {
                // The stored messages are marked read before the request, whatever its outcome.
                db.saveChatMessages(db.getChatMessages(ticketId).map { it.copy(read = 1) })

                val sendBody = ReadTicketRequest(ticketId, ticketType)
                api.readTicket(userId, sendBody)

                // Reached only when the request does not throw; a failure sets the ticket unseen
                // while its messages stay marked read.
                db.updateTicketSeen(ticketId, true)
            } catch (e: Exception) {
                // mark ticket as unread
                db.updateTicketSeen(ticketId, false)
            }
        }
    }

    private fun syncLastMessage(ticketId: String) {
        try {
            val messages = db.getChatMessages(ticketId)
            // Treats the last entry in the store's list as the newest message.
            val lastMessage = messages.lastOrNull()
            // With no stored messages, the ticket's last activity is left as it was.
            if (lastMessage != null) {
                db.updateTicketLastActivity(ticketId, lastMessage.timestamp)
            }
        } catch (e: Exception) {
            // Nothing to update, do nothing
        }
    }

    /**
     * Changes the message in place and must run before it is saved. Example: ticket activity
     * parses to 5000 and the message to 4000, so the message becomes format(5001); if either
     * parses to 0, nothing changes.
     */
    private fun adjustTimestamp(dbChatMessage: DbChatMessage) {
        try {
            val ticket = db.getTicket(dbChatMessage.ticketId)
            val ticketTime = DateUtils.parse(ticket.lastActivity.orEmpty())
            val messageTime = DateUtils.parse(dbChatMessage.timestamp.orEmpty())
            if (ticketTime != 0L && messageTime != 0L && ticketTime > messageTime) {
                dbChatMessage.timestamp = DateUtils.format(ticketTime + 1)
            }
        } catch (e: Exception) {
            // No timestamp to adjust to, do nothing
        }
    }

    private fun toChatNotifications(response: FetchTicketsResponse): List<ChatNotification> {
        // Tickets with no messages or no unread message give null and are filtered out, so there
        // is at most one notification per ticket.
        return response.tickets?.map {
            val id = it.id.orEmpty()
            val title = it.title.orEmpty()
            // Only the first unread message of a ticket produces a notification
            val message = it.messages?.firstOrNull { message -> !message.isRead }
            message?.let { unread ->
                ChatNotification(
                    id, title, unread.message.orEmpty()
                )
            }
        }?.filterNotNull() ?: emptyList()
    }
}
