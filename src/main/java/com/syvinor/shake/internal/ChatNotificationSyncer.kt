/*
 * Fetches the current user's tickets changed since the stored fetch timestamp and saves the
 * repository's new sync time. It then reports the unread count and shows local chat notifications.
 * start only launches syncTimestamp on the use case scope, which returns early when the user or
 * user id is null or empty.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.launch

internal class ChatNotificationSyncer(
    private val fetchTimestampStorage: Storage<Long>,
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
    private val firebaseTokenStorage: FirebaseTokenStorage,
    private val showChatNotificationUseCase: ChatNotificationHandler
) : ScopedUseCase<Unit, Unit>() {

    override fun start(args: Unit?) {
        scope.launch { syncTimestamp() }
    }

    suspend fun syncTimestamp() {
        val user = userRepository.fetchUser()
        val userId = user?.userId
        if (userId.isNullOrEmpty()) {
            return
        }

        val fetchTimestamp = fetchTimestampStorage.get()

        val messages = ticketRepository.fetchTickets(userId, fetchTimestamp)
        val responseTs = ticketRepository.getLastSyncTime()
        // The timestamp is saved before any notification is shown, so the next sync starts from
        // this sync time even if showing notifications throws.
        fetchTimestampStorage.set(responseTs)
        // The listener receives 0 when no unread counter is available.
        ShakeSettings.getUnreadListener()
            ?.onUnreadMessagesCountChanged(ShakeServices.getUnreadMessagesCounter()?.getUnreadCount() ?: 0)

        processChatNotifications(userId, messages)
    }

    private suspend fun processChatNotifications(
        userId: String,
        notifications: List<ChatNotification>
    ) {
        if (notifications.isEmpty()) {
            return
        }

        // A stored Firebase token means push notifications are on, so local notifications are
        // skipped.
        if (!firebaseTokenStorage.get().isNullOrEmpty()) {
            Logger.log("Push notifications are enabled. Skipping default chat notifications.")
            return
        }

        notifications.forEach {
            // Each notification is stamped with the user id before the handler runs.
            it.userId = userId
            showChatNotificationUseCase.execute(ChatNotificationHandler.Params(it))
        }
    }
}
