/*
 * Holds one system state string and its timestamp as a SYSTEM activity history event, the
 * timestamp defaulting to DateUtils.now().
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.syvinor.shake.internal.utils.DateUtils
import java.io.Serializable

data class SystemEvent(
    @Expose val state: String = "",
    @Expose override val timestamp: String = DateUtils.now(),
) : ActivityHistoryEvent, Serializable {
    override val activityHistoryEventType get() = ActivityHistoryEvent.EventType.SYSTEM
}
