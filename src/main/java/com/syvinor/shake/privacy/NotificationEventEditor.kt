package com.syvinor.shake.privacy

import com.syvinor.shake.internal.domain.models.NotificationEvent

/**
 * Hands a notification event to a [NotificationEventsFilter], which may change its title or
 * description; [build] gives the event to keep.
 */
class NotificationEventEditor(private val notificationEvent: NotificationEvent) {
    val id get() = notificationEvent.id
    var title by notificationEvent::title
    var description by notificationEvent::description

    fun build(): NotificationEvent = notificationEvent
}
