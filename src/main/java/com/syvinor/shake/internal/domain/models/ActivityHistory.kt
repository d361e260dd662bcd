/*
 * Holds mutable lists that are filled in place. The SerializedName values set the JSON keys, so
 * touches go out under user_action and screens under view_controller_history.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The events sent with a report, one list per kind. */
class ActivityHistory : Serializable {
    /**
     * Lists start empty, so a kind with no events serializes as [] rather than being left out.
     */
    @Expose @SerializedName("log") val logEvents: MutableList<LogEvent> = mutableListOf()
    @Expose @SerializedName("console_log") val consoleLogEvents: MutableList<ConsoleLogEvent> = mutableListOf()
    @Expose @SerializedName("notification") val notificationEvents: MutableList<NotificationEventResource> = mutableListOf()
    @Expose @SerializedName("network_request") val networkRequests: MutableList<NetworkRequest> = mutableListOf()
    @Expose @SerializedName("system_event") val systemEvents: MutableList<SystemEvent> = mutableListOf()
    @Expose @SerializedName("user_action") val touchEvents: MutableList<TouchEvent> = mutableListOf()
    @Expose @SerializedName("view_controller_history") val activityEvents: MutableList<ActivityEvent> = mutableListOf()

    fun addTouchEvent(touchEvent: TouchEvent) {
        touchEvents.add(touchEvent)
    }
}
