package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose

/** Answer of tickets_sync: the user's tickets (newest first) with their messages, and the chat participants. */
data class FetchTicketsResponse(
    @Expose val tickets: List<ApiTicket>? = null,
    @Expose val participants: List<ApiParticipant>? = null,
)
