package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose

/** Answer of a file upload: where the server keeps the file. */
data class RemoteUrl(@Expose val url: String? = null)
