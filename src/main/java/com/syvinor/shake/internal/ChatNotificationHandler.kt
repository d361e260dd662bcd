/*
 * Decides whether an incoming chat message should appear as a system notification, and if so
 * builds and posts it. execute runs three checks in order: a registered user exists, the message
 * targets that user, and that ticket's screen is not already open. It then makes sure the channel
 * exists on Android 8+ and posts on the main dispatcher. Each notification is keyed by the ticket
 * id's hash, so a later message for the same ticket finds the active notification, reuses its
 * messaging style and appends to it. show launches execute in scope without suspending the caller.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.MessagingStyle
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.MetadataReader
import com.syvinor.shake.ui.ChatLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChatNotificationHandler(
    private val context: Context,
    private val userRepository: UserRepository,
) : SuspendUseCase<ChatNotificationHandler.Params, Unit>() {

    /**
     * The channel id is read from resources and used both to create the channel and to build each
     * notification, so the two always match.
     */
    private val channelId =
        context.getString(R.string.shake_sdk_chat_notifications_channel_id)
    private val channelName =
        context.getString(R.string.shake_sdk_chat_notifications_channel_name)

    data class Params(val chatNotification: ChatNotification)

    override suspend fun execute(params: Params?) {
        Logger.d("Showing chat notification.")

        val chatNotification = params?.chatNotification
        val user = userRepository.fetchUser()
        // A missing user gives a null id, which the next check treats the same as an empty one.
        val userId = user?.userId

        // Skip notification if user is not registered
        if (userId.isNullOrEmpty()) {
            Logger.d("User is not registered. Skipping chat notification.")
            return
        }

        // Skip notification if user is not recipient
        if (chatNotification?.userId != userId) {
            // A null params also stops here, because its userId is null and cannot equal the
            // non-empty userId; after this check chatNotification is non-null.
            Logger.d("User is not recipient. Skipping chat notification.")
            return
        }

        // Do not show notification if opened ticket is the same
        if (ShakeSettings.currentId() == chatNotification.id) {
            Logger.d("Chat screen is opened. Skipping chat notification.")
            return
        }

        // Channels exist only from API 26; creating one again with the same id does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        // Show notification
        withContext(Dispatchers.Main) {
            // The notification is built and posted on the main dispatcher.
            postNotification(chatNotification)
        }
    }

    /**
     * Returns immediately; the checks and the posting run later in a coroutine launched on scope.
     */
    fun show(params: Params?) {
        scope.launch {
            execute(params)
        }
    }

    private fun createChannel() {
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        channel.setShowBadge(false)
        // Importance is raised to high before the channel is registered, so the channel is created
        // with high importance.
        channel.importance = NotificationManager.IMPORTANCE_HIGH

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    // Builds and posts the notification
    private fun postNotification(notification: ChatNotification) {
        val platformNotification = buildNotification(notification)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is the ticket id's hash code, the same value findActiveNotification searches for,
        // so messages of one ticket update a single notification.
        notificationManager.notify(
            context.getString(R.string.shake_sdk_chat_notifications_channel_id),
            notification.id.hashCode(),
            platformNotification
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildNotification(chatNotification: ChatNotification): Notification {
        // Create tap through activity intent
        val launcherActivityIntent = Intent(context, ChatLauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("ticket_id", chatNotification.id)
            putExtra("user_id", chatNotification.userId)
            putExtra("message", chatNotification.message)
            putExtra("ticket_title", chatNotification.title)
            // Add random action intent to guarantee new pending intent is created
            action = Math.random().toString()
        }
        // The request code is the ticket id's hash, while the random action makes each intent
        // distinct, so every build gets a fresh pending intent carrying the current extras. API
        // 23+ gets an immutable one.
        val tapThroughPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    context, chatNotification.id.hashCode(),
                    launcherActivityIntent, PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context, chatNotification.id.hashCode(),
                    launcherActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        // Create quick reply intent
        val quickReplyIntent =
            Intent(context, NotificationReceiver::class.java).apply {
                putExtra("ticket_id", chatNotification.id)
            }

        // Create notification direct reply action
        val keyTextReply = "key_text_reply"
        val remoteInput =
            RemoteInput.Builder(keyTextReply).build()
        val flags = when {
            // Minimum mutability FLAG_MUTABLE required for inline reply feature on Android 12+
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else -> PendingIntent.FLAG_UPDATE_CURRENT
        }
        // One reply pending intent per ticket so each notification keeps its own ticket id
        val replyPendingIntent =
            PendingIntent.getBroadcast(context, chatNotification.id.hashCode(), quickReplyIntent, flags)
        val replyAction =
            NotificationCompat.Action.Builder(
                R.drawable.shake_sdk_ic_invoke_report_icon,
                context.getString(R.string.shake_sdk_direct_reply_label),
                replyPendingIntent, // Pending intent to be fired on reply
            ).addRemoteInput(remoteInput).build()

        // Get notification icon and title from manifest with fallback options
        val manifestIcon =
            MetadataReader.readInt(context, "com.syvinor.chat_notification_icon")
        // Manifest metadata overrides the icon; a null read falls back to the SDK drawable.
        val iconResourceId = manifestIcon ?: R.drawable.shake_sdk_ic_notification_chat_message

        val manifestTitle =
            MetadataReader.readInt(context, "com.syvinor.chat_notification_title")
        // Same fallback for the sender name, which is a string resource id.
        val titleResourceId = manifestTitle ?: R.string.shake_sdk_notification_sender_name

        // One Person represents the operator side, and every message added here is attributed to
        // it.
        val sender = Person.Builder()
            .setKey("operatorId")
            .setName(context.getString(titleResourceId))
            .build()

        // Check is notification shown and bundle messages
        var messagingStyle = findActiveNotification(context, chatNotification.id)
        // Example: a second message for ticket "42" arrives while the first is still shown; the
        // style is extracted from it, so the new message is appended rather than replacing the old
        // one.
        if (messagingStyle == null) {
            messagingStyle = MessagingStyle(sender)
                .setConversationTitle(chatNotification.title)
                .setGroupConversation(true)
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentIntent(tapThroughPendingIntent)
            .setSmallIcon(iconResourceId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(
                messagingStyle.addMessage(
                    chatNotification.message,
                    System.currentTimeMillis(),
                    sender
                )
            )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A reply option is available from API level 24 onwards
            builder.addAction(replyAction)
        }

        return builder.build()
    }

    // Returns the messaging style of the active notification with the given id, if any
    private fun findActiveNotification(context: Context, id: String): MessagingStyle? {
        // activeNotifications exists only from API 23, so earlier versions always start a new
        // style.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Compares each posted notification's id with the ticket id's hash, the id
            // postNotification uses.
            val foundNotification = manager
                .activeNotifications
                .firstOrNull { it.id == id.hashCode() }

            // Null when nothing matches or no messaging style can be extracted.
            foundNotification?.notification?.let { notification ->
                MessagingStyle.extractMessagingStyleFromNotification(notification)
            }
        } else {
            null
        }
    }
}
