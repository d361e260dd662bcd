package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose

/** A chat participant; role "MOBILE_SDK" is the app user. */
data class ApiParticipant(
    @Expose val id: String? = null,
    @Expose val role: String? = null,
    @Expose val name: String? = null,
)
