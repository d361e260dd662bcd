/*
 * Gson shape of one backend ticket with its messages embedded; any field absent in the JSON stays
 * null.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiTicket(
    @Expose val id: String? = null,
    @Expose val title: String? = null,
    @Expose val type: String? = null,
    @Expose @SerializedName("last_activity") val lastActivity: String? = null,
    @Expose val messages: List<ApiChatMessage>? = null,
)
