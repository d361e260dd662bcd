package com.syvinor.shake.internal.domain.models

/** A ticket as the screens show it: a chat ticket from the backend or a report still waiting to be sent. */
data class Ticket(
    var id: String = "",
    var title: String? = null,
    var type: String? = null,
    var screenshot: String? = null,
    var timestamp: String? = null,
    var isRead: Boolean = false,
    var timeFrame: String? = null,
)
