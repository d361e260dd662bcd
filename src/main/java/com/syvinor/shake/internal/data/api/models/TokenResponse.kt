package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Answer of the OAuth token call; expiresIn in seconds. */
data class TokenResponse(
    @Expose @SerializedName("access_token") val accessToken: String? = null,
    @Expose @SerializedName("expires_in") val expiresIn: Int? = null,
)
