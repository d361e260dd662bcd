package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import java.io.Serializable

/** One form value of a report: its kind ("title", "email", "text_input", "picker"), label and value. */
data class CustomField(
    @Expose val type: String?,
    @Expose val label: String?,
    @Expose val value: String?,
) : Serializable
