/*
 * Removes the app's posted notifications whose tag equals the chat notifications channel id
 * string. It lists the active notifications and cancels each match by that tag and its id.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.syvinor.shake.R

/**
 * Cancels chat‑related local notifications from the system tray.
 */
internal class ChatNotificationCanceller(
    private val context: Context,
) : UseCase<Unit, Unit>() {

    override fun invoke(params: Unit?) {
        // activeNotifications exists only from API 23 (M), so on older versions invoke does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val chatNotificationTag =
                context.getString(R.string.shake_sdk_chat_notifications_channel_id)

            val notificationService =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            for (notification in notificationService.activeNotifications
                .filter { it.tag == chatNotificationTag }) {
                notificationService.cancel(chatNotificationTag, notification.id)
            }
        }
    }
}
