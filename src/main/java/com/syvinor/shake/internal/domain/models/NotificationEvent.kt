package com.syvinor.shake.internal.domain.models

/** A notification as seen by the privacy filter, before it is stored. */
data class NotificationEvent(
    var id: String? = null,
    var title: String? = null,
    var description: String? = null,
)
