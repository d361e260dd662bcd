/*
 * Gson shape of one chat message from the backend; absent fields stay null, except isRead, which
 * defaults to false.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiChatMessage(
    @Expose val id: String? = null,
    @Expose val message: String? = null,
    @Expose @SerializedName("is_read") val isRead: Boolean = false,
    @Expose val timestamp: String? = null,
    @Expose @SerializedName("sender_id") val senderId: String? = null,
)
