package com.syvinor.shake.privacy

import com.syvinor.shake.internal.domain.models.NotificationEvent

/** Hands a notification event to a [NotificationEventsFilter]; [build] gives the event to keep. */
class NotificationEventEditor(private val notificationEvent: NotificationEvent) {
    fun build(): NotificationEvent = notificationEvent
}
