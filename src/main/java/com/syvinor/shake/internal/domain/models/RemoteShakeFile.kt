package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import java.io.Serializable

/** An uploaded report file, by the url the server gave it. */
data class RemoteShakeFile(@Expose val url: String?) : Serializable
