package com.syvinor.shake.internal.domain.models

/** The app's end user: endUserId is the app's own id, userId the backend's. */
data class User(
    val userId: String? = null,
    val endUserId: String? = null,
    val metadata: Map<String, String>? = null,
    var isSynced: Boolean = false,
)
