package com.syvinor.shake.internal.domain.models

/**
 * One captured event of the activity history; events order by timestamp (oldest first).
 */
interface ActivityHistoryEvent : Comparable<ActivityHistoryEvent> {
    val timestamp: String
    val activityHistoryEventType: EventType?

    override fun compareTo(other: ActivityHistoryEvent): Int = timestamp.compareTo(other.timestamp)

    enum class EventType { LOG, CONSOLE_LOG, NOTIFICATION, NETWORK_REQUEST, SYSTEM, TOUCH, VIEW_CONTROLLER_HISTORY }
}
