package com.syvinor.shake.internal.data.db.models

/** A stored ticket; seen is false until its read flag reached the server. */
data class DbTicket(
    var id: String,
    var title: String?,
    var type: String?,
    var lastActivity: String?,
    var seen: Boolean = false,
)
