package com.syvinor.shake.internal.data.db.models

/** A stored chat message; the flags are 0/1: failed (not sent), sending, read. */
data class DbChatMessage(
    var id: String,
    var body: String?,
    var failed: Int,
    var sending: Int,
    var read: Int,
    var ticketId: String,
    var timestamp: String?,
    var senderId: String?,
)
