package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver() {

    private val sendReplyUseCase: SendTicketUseCase? get() = ShakeServices.getSendTicketUseCase()

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing ticket id, reply input or reply text ends handling silently, so nothing is
        // sent and the notification stays as it was.
        val ticketId = intent?.getStringExtra("ticket_id") ?: return
        val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: return
        val message = remoteInput.getString("key_text_reply") ?: return

        // The send runs on a background scope, so the notification below is updated without
        // waiting for the send to finish or succeed; goAsync keeps the process alive until it ends.
        val pendingResult = goAsync()
        coroutineScope.launch {
            try {
                sendReplyUseCase?.execute(SendTicketUseCase.Params(ticketId, message))
            } finally {
                pendingResult.finish()
            }
        }

        // Replaces the chat notification with a short-lived "reply sent" one
        val notification = context?.let {
            NotificationCompat.Builder(
                it,
                context.getString(R.string.shake_sdk_chat_notifications_channel_id)
            )
                .setSmallIcon(R.drawable.shake_sdk_ic_notification_chat_message)
                .setContentTitle(context.getString(R.string.shake_sdk_notification_reply_title))
                .setTimeoutAfter(3000)
        }

        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The tag and id must match the ones used for the chat notification, or a second
        // notification appears instead of replacing it.
        notificationManager?.notify(
            context?.getString(R.string.shake_sdk_chat_notifications_channel_id),
            ticketId.hashCode(),
            notification?.build()
        )
    }
}
