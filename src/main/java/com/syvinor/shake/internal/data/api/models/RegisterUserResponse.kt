/*
 * Backend's answer to registration: its own id for the user, the end user id and the stored
 * metadata.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterUserResponse(
    @Expose val id: String? = null,
    @Expose @SerializedName("end_user_id") val endUserId: String? = null,
    @Expose val metadata: Map<String, String>? = null,
)
