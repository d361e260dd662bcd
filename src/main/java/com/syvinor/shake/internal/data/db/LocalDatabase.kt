/*
 * Every write runs inside one transaction and then raises a counter held in a StateFlow; each
 * observe flow maps that counter to a fresh query, so a collector re-reads after a write to any
 * table, not only the one it shows. Reads use plain rawQuery calls without a transaction, and each
 * row function picks columns by index, so its order must match the SELECT string beside it. Keyed
 * tables insert with CONFLICT_REPLACE, so saving an existing id overwrites the whole row.
 */
package com.syvinor.shake.internal.data.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvinor.shake.internal.LocalDataStore
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.*
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * LocalDataStore on the device's SQLite ("shake.db"): tickets, chat messages, participants, the one
 * user, and the captured events (kept as JSON by kind). Each write wakes the observe flows.
 */
internal class LocalDatabase(context: Context) :
    SQLiteOpenHelper(context, "shake.db", null, 1), LocalDataStore {

    private val gson = Gson()
    /**
     * The value only has to change: StateFlow skips equal values, and a slow collector may miss
     * counts but still sees the latest one.
     */
    private val changes = MutableStateFlow(0L)

    /**
     * Runs only when shake.db is created; an existing file keeps its tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, title TEXT, type TEXT, last_activity TEXT, seen INTEGER)")
        db.execSQL(
            "CREATE TABLE messages (id TEXT PRIMARY KEY, body TEXT, failed INTEGER, sending INTEGER, read INTEGER, " +
                "ticket_id TEXT, timestamp TEXT, sender_id TEXT)"
        )
        db.execSQL("CREATE TABLE participants (id TEXT PRIMARY KEY, role TEXT, name TEXT)")
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, end_user_id TEXT, user_id TEXT, metadata TEXT, synced INTEGER)")
        // No key, so saving the same event twice stores two rows.
        db.execSQL("CREATE TABLE events (kind TEXT, json TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    // --- plumbing ---

    private fun write(block: SQLiteDatabase.() -> Unit) {
        writableDatabase.apply {
            beginTransaction()
            try {
                // If block throws, the success mark is skipped, endTransaction rolls back, and the
                // exception leaves before the counter moves, so a failed write wakes no observer.
                block()
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        changes.value = changes.value + 1
    }

    /**
     * Args bind to the ? marks in order and the cursor is closed by use. Since generateSequence
     * stops at the first null, a row mapped to null ends the list there.
     */
    private fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) row(c) else null }.toList() }

    /**
     * Each collector gets the current counter at once, so it reads immediately and then after
     * every write; read runs in the collector's coroutine.
     */
    private fun <T> observe(read: () -> T): Flow<T> = changes.map { read() }

    private fun Cursor.str(i: Int): String? = if (isNull(i)) null else getString(i)

    // --- tickets ---

    private fun ticket(c: Cursor) = DbTicket(c.getString(0), c.str(1), c.str(2), c.str(3), c.getInt(4) != 0)

    /**
     * Column order matches the indexes 0 to 4 used by ticket.
     */
    private val ticketColumns = "SELECT id, title, type, last_activity, seen FROM tickets"

    /**
     * Whole rows are replaced, so seen comes from the given ticket, not from the stored row.
     */
    override fun saveTickets(tickets: List<DbTicket>) = write {
        tickets.forEach {
            insertWithOnConflict("tickets", null, ContentValues().apply {
                put("id", it.id); put("title", it.title); put("type", it.type)
                put("last_activity", it.lastActivity); put("seen", if (it.seen) 1 else 0)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    override fun getTicket(ticketId: String): DbTicket? = query("$ticketColumns WHERE id = ?", ticketId, row = ::ticket).firstOrNull()

    /** Newest activity first. */
    override fun getTickets(): List<DbTicket> = query("$ticketColumns ORDER BY last_activity DESC", row = ::ticket)

    /** Tickets whose read flag has not reached the server. */
    override fun getTicketsToSend(): List<DbTicket> = query("$ticketColumns WHERE seen = 0", row = ::ticket)

    /**
     * Emits null once the ticket is gone, for example after clearTickets.
     */
    override fun observeTicket(ticketId: String) = observe { getTicket(ticketId) }

    override fun observeTickets() = observe { tickets }

    override fun observeTicketsToSend() = observe { ticketsToSend }

    /**
     * An unknown id updates no row but still wakes the observers.
     */
    override fun updateTicketSeen(ticketId: String, seen: Boolean) = write {
        execSQL("UPDATE tickets SET seen = ? WHERE id = ?", arrayOf<Any>(if (seen) 1 else 0, ticketId))
    }

    /** The ticket's last activity becomes the given time (that of its last message). */
    override fun updateTicketLastActivity(ticketId: String, lastActivity: String?) = write {
        // A null time is stored as NULL; SQLite sorts NULL lowest, so such a ticket comes last in
        // getTickets.
        execSQL("UPDATE tickets SET last_activity = ? WHERE id = ?", arrayOf<Any?>(lastActivity, ticketId))
    }

    /**
     * Messages of the removed tickets stay until deleteChat or clearChatMessages.
     */
    override fun clearTickets() = write { delete("tickets", null, null) }

    // --- chat messages ---

    private fun message(c: Cursor) =
        DbChatMessage(c.getString(0), c.str(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5), c.str(6), c.str(7))

    /**
     * Column order matches the indexes 0 to 7 used by message.
     */
    private val messageColumns = "SELECT id, body, failed, sending, read, ticket_id, timestamp, sender_id FROM messages"

    /**
     * Uses the list path, so it is one transaction and one wake-up.
     */
    override fun saveChatMessage(chatMessage: DbChatMessage) = saveChatMessages(listOf(chatMessage))

    override fun saveChatMessages(chatMessageEntities: List<DbChatMessage>) = write {
        chatMessageEntities.forEach {
            insertWithOnConflict("messages", null, ContentValues().apply {
                put("id", it.id); put("body", it.body); put("failed", it.failed); put("sending", it.sending)
                put("read", it.read); put("ticket_id", it.ticketId); put("timestamp", it.timestamp); put("sender_id", it.senderId)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * These are two separate writes, so observers can wake between the delete and the insert and
     * see neither message; with equal ids the row is simply replaced.
     */
    override fun updateChatMessage(existingMessageId: String, newMessage: DbChatMessage) {
        write { delete("messages", "id = ?", arrayOf(existingMessageId)) }
        saveChatMessage(newMessage)
    }

    override fun getChatMessage(messageId: String): DbChatMessage? =
        query("$messageColumns WHERE id = ?", messageId, row = ::message).firstOrNull()

    /** Oldest first. */
    override fun getChatMessages(chatId: String): List<DbChatMessage> =
        query("$messageColumns WHERE ticket_id = ? ORDER BY timestamp", chatId, row = ::message)

    /**
     * Messages of all tickets in one list, ordered by the timestamp text.
     */
    override fun observeChatMessages() = observe { query("$messageColumns ORDER BY timestamp", row = ::message) }

    override fun observeChatMessagesById(ticketId: String) = observe { getChatMessages(ticketId) }

    /**
     * Only failed messages (failed = 1), from every ticket.
     */
    override fun observeDraftMessages() = observe { query("$messageColumns WHERE failed = 1 ORDER BY timestamp", row = ::message) }

    /**
     * Removes one ticket's messages; the ticket row stays.
     */
    override fun deleteChat(ticketId: String) = write { delete("messages", "ticket_id = ?", arrayOf(ticketId)) }

    override fun clearChatMessages() = write { delete("messages", null, null) }

    // --- participants ---

    override fun saveChatParticipants(chatParticipants: List<DbChatParticipant>) = write {
        chatParticipants.forEach {
            insertWithOnConflict("participants", null, ContentValues().apply {
                put("id", it.id); put("role", it.role); put("name", it.name)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    override fun getChatParticipants(): List<DbChatParticipant> =
        query("SELECT id, role, name FROM participants") { DbChatParticipant(it.getString(0), it.str(1), it.str(2)) }

    override fun observeChatParticipants() = observe { chatParticipants }

    override fun clearChatParticipants() = write { delete("participants", null, null) }

    // --- user ---

    override fun saveUser(userEntity: DbUser) = write {
        // The key is always 1, so a save replaces the single user row instead of adding another.
        insertWithOnConflict("user", null, ContentValues().apply {
            put("id", 1); put("end_user_id", userEntity.endUserId); put("user_id", userEntity.userId)
            // Gson writes null metadata as the text null, which reads back as null.
            put("metadata", gson.toJson(userEntity.metadata)); put("synced", if (userEntity.synced) 1 else 0)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * No row gives null through firstOrNull.
     */
    override fun getUser(): DbUser? = query("SELECT end_user_id, user_id, metadata, synced FROM user") {
        DbUser().apply {
            endUserId = it.str(0)
            userId = it.str(1)
            // A NULL column also yields null metadata.
            metadata = gson.fromJson(it.str(2), object : TypeToken<Map<String, String>?>() {}.type)
            synced = it.getInt(3) != 0
        }
    }.firstOrNull()

    override fun observeUser() = observe { user }

    override fun clearUserData() = write { delete("user", null, null) }

    // --- captured events, as JSON by kind ---

    private fun saveEvents(kind: String, events: List<Any>) = write {
        // One row per event under the given kind; a console batch is written in one transaction,
        // all or nothing.
        events.forEach { insert("events", null, ContentValues().apply { put("kind", kind); put("json", gson.toJson(it)) }) }
    }

    /**
     * No ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    private fun <T> events(kind: String, type: Class<T>): List<T> =
        query("SELECT json FROM events WHERE kind = ?", kind) { gson.fromJson(it.getString(0), type) }

    /**
     * Each single save is its own transaction and wakes observers once.
     */
    override fun saveActivityEvent(activityEvent: ActivityEvent) = saveEvents("activity", listOf(activityEvent))
    override fun saveLogEvent(logEvent: LogEvent) = saveEvents("log", listOf(logEvent))
    override fun saveNetworkRequest(networkRequest: NetworkRequest) = saveEvents("network", listOf(networkRequest))
    override fun saveNotificationEvent(notificationEvent: NotificationEventResource) = saveEvents("notification", listOf(notificationEvent))
    override fun saveSystemEvent(systemEvent: SystemEvent) = saveEvents("system", listOf(systemEvent))
    override fun saveTouchEvent(touchEvent: TouchEvent) = saveEvents("touch", listOf(touchEvent))
    override fun saveConsoleLogEvents(consoleLogEvents: List<ConsoleLogEvent>) = saveEvents("console", consoleLogEvents)

    override fun getActivityEvents() = events("activity", ActivityEvent::class.java)
    override fun getLogEvents() = events("log", LogEvent::class.java)
    override fun getNetworkRequests() = events("network", NetworkRequest::class.java)
    override fun getNotificationEvents() = events("notification", NotificationEventResource::class.java)
    override fun getSystemEvents() = events("system", SystemEvent::class.java)
    override fun getTouchEvents() = events("touch", TouchEvent::class.java)
    override fun getConsoleLogEvents() = events("console", ConsoleLogEvent::class.java)

    /**
     * Removes console events only; the other kinds stay.
     */
    override fun clearConsoleLogEvents() = write { delete("events", "kind = ?", arrayOf("console")) }

    /**
     * One transaction over all five tables, so observers wake once and see everything empty
     * together.
     */
    override fun clearAll() = write {
        listOf("tickets", "messages", "participants", "user", "events").forEach { delete(it, null, null) }
    }
}
