package com.syvinor.shake.privacy

/** Returns the editor of the event to keep, or null to leave the event out of reports. */
fun interface NotificationEventsFilter {
    fun filter(editor: NotificationEventEditor): NotificationEventEditor?
}
