/*
 * Stored notifications are NOTIFICATION activity history events; title and description default to
 * empty strings rather than null, and the timestamp defaults to DateUtils.now().
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.syvinor.shake.internal.utils.DateUtils
import java.io.Serializable

/** A notification as stored in the activity history. */
data class NotificationEventResource(
    @Expose val title: String = "",
    @Expose val description: String = "",
    @Expose override val timestamp: String = DateUtils.now(),
) : ActivityHistoryEvent, Serializable {
    override val activityHistoryEventType get() = ActivityHistoryEvent.EventType.NOTIFICATION
}
