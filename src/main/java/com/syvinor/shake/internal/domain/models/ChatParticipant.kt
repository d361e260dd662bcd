package com.syvinor.shake.internal.domain.models

/** A ticket chat participant; role "MOBILE_SDK" is the app user, other roles are support. */
data class ChatParticipant(val id: String? = null, val role: String? = null, val name: String? = null)
