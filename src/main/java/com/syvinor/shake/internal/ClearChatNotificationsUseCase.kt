/*
 * Cancels the chat notifications shown for one ticket by scanning the app's active notifications
 * and removing those tagged with the chat channel id whose id equals the ticket id's hash code.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.syvinor.shake.R

internal class ClearChatNotificationsUseCase(
    private val context: Context
) :
    SuspendUseCase<ClearChatNotificationsUseCase.ClearChatNotificationsParams, Unit>() {

    override suspend fun execute(params: ClearChatNotificationsParams?) {
        // Reading active notifications from NotificationManager needs API 23, so older devices
        // return without cancelling anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val channelId = context.getString(R.string.shake_sdk_chat_notifications_channel_id)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activeNotifications = notificationManager.activeNotifications
        activeNotifications
            .filter { it.id == params?.ticketId.hashCode() }
            .filter { it.tag == channelId }
            .forEach {
                notificationManager.cancel(channelId, it.id);
            }
    }

    data class ClearChatNotificationsParams(val ticketId: String) {
        override fun toString(): String {
            return "Params(ticketId=$ticketId)"
        }
    }
}
