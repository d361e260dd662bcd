/*
 * Update body with the same fields and JSON names as RegisterUserRequest, so the token goes out as
 * device_token and appKey as bundle_id.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateUserRequest(
    @Expose @SerializedName("end_user_id") val endUserId: String?,
    @Expose val metadata: Map<String, String>?,
    @Expose @SerializedName("device_token") val firebaseToken: String?,
    @Expose @SerializedName("bundle_id") val appKey: String?,
    @Expose val os: String?,
    @Expose val platform: String?,
)
