/*
 * Checks that LocalDatabase, built on the Robolectric application, stores tickets, chat messages,
 * participants, a user, a touch event and a network request and hands them back. The test then
 * checks the order each list comes back in, how an updated message or activity time changes that
 * order, which tickets remain to send, and that clearAll empties the store.
 */
package com.syvinor.shake.internal.data


import com.syvinor.shake.internal.data.db.LocalDatabase
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.TouchEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private val db = LocalDatabase(RuntimeEnvironment.getApplication())

    /**
     * Only the id, ticket, timestamp and read flag vary between messages; the text is derived from
     * the id and every other constructor argument stays fixed.
     */
    private fun message(id: String, ticket: String, time: String, read: Int) =
        DbChatMessage(id, "text $id", 0, 0, read, ticket, time, "u1")

    @Test
    fun keepsTicketsMessagesParticipantsUserAndEvents() = runBlocking {
        // t1 carries the earlier activity time, so the t2-then-t1 result below shows tickets come
        // back newest first rather than in insertion order.
        db.saveTickets(listOf(
            DbTicket("t1", "Old", "MANUAL", "2026-01-01T10:00:00.000Z"),
            DbTicket("t2", "New", "MANUAL", "2026-02-01T10:00:00.000Z"),
        ))
        // m2 is saved before m1 but has the later timestamp, so the m1-then-m2 result shows
        // messages sort by time ascending, not by save order.
        db.saveChatMessages(listOf(message("m2", "t1", "2026-01-01T10:00:02.000Z", 0), message("m1", "t1", "2026-01-01T10:00:01.000Z", 1)))
        db.saveChatParticipants(listOf(DbChatParticipant("u1", "MOBILE_SDK", "alice")))
        db.saveUser(DbUser().apply { endUserId = "alice"; userId = "u1"; metadata = mapOf("plan" to "pro"); synced = true })
        db.saveTouchEvent(TouchEvent("Button", "TAP"))
        db.saveNetworkRequest(NetworkRequest(url = "https://x.example", statusCode = "200"))

        assertEquals(listOf("t2", "t1"), db.tickets.map { it.id })
        assertEquals(listOf("m1", "m2"), db.getChatMessages("t1").map { it.id })
        assertEquals("MOBILE_SDK", db.chatParticipants.single().role)
        assertEquals(mapOf("plan" to "pro"), db.user!!.metadata)
        assertEquals("u1", db.observeUser().first()!!.userId)
        assertEquals("Button", db.touchEvents.single().className)
        assertEquals("https://x.example", db.networkRequests.single().url)

        // a reply replaces the local message; the ticket takes the time of its last message
        db.updateChatMessage("m2", message("m3", "t1", "2026-03-01T10:00:00.000Z", 1))
        // Once t1's activity time is later than t2's, the ticket order flips, which shows the sort
        // uses the updated value.
        db.updateTicketLastActivity("t1", "2026-03-01T10:00:00.000Z")
        assertEquals(listOf("t1", "t2"), db.tickets.map { it.id })
        // m3 now sits where m2 was, under its own id, and the flow's first emission already
        // reflects the replacement.
        assertEquals(listOf("m1", "m3"), db.observeChatMessagesById("t1").first().map { it.id })

        db.updateTicketSeen("t1", true)
        // Marking t1 seen removes it from ticketsToSend while the unseen t2 stays.
        assertEquals(listOf("t2"), db.ticketsToSend.map { it.id })

        db.clearAll()
        assertNull(db.user)
        // Sizes are never negative, so a zero sum means tickets, messages and touch events are
        // each empty.
        assertEquals(0, db.tickets.size + db.getChatMessages("t1").size + db.touchEvents.size)
    }
}
