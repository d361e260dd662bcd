/*
 * Holds one touch as a TOUCH activity history event: a class name (JSON key class_name), a
 * property string and a timestamp that defaults to DateUtils.now().
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.utils.DateUtils
import java.io.Serializable

data class TouchEvent(
    @Expose @SerializedName("class_name") val className: String = "",
    @Expose val property: String = "",
    @Expose override val timestamp: String = DateUtils.now(),
) : ActivityHistoryEvent, Serializable {
    override val activityHistoryEventType get() = ActivityHistoryEvent.EventType.TOUCH
}
