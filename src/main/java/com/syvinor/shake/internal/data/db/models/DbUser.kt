package com.syvinor.shake.internal.data.db.models

/** The one stored user: endUserId is the app's id for it, userId the backend's. */
class DbUser {
    var endUserId: String? = null
    var userId: String? = null
    var metadata: Map<String, String>? = null
    var synced: Boolean = false
}
