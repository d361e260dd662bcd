/*
 * Clears a registered user's local state in a fixed order. It disconnects the chat, removes the
 * user, clears chat messages, marks all as read, clears tickets, resets the fetch timestamp and
 * cancels chat notifications. When no user is stored, it only logs and returns.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.CancellationException

internal class UnregisterUserUseCase(
    private val userRepository: UserRepository,
    private val ticketRepository: TicketRepository,
    private val fetchTimestampStorage: Storage<Long>,
    private val disconnectChatUseCase: DisconnectChatUseCase,
    private val clearChatNotificationsUseCase: ChatNotificationCanceller
) : SuspendUseCase<Unit, Unit>() {

    override suspend operator fun invoke(params: Unit?) {
        // Any failure but a cancellation is logged and swallowed. The steps after the failing one
        // do not run.
        try {
            Logger.debug("Unregistering user...")

            val user = userRepository.fetchUser()
            if (user == null) {
                Logger.debug("User not existing. Skipping unregister.")
                return
            }

            // This has to run before clearUser. DisconnectChatUseCase reads the user id from the
            // repository and would skip the disconnect once the user is gone.
            disconnectChatUseCase()

            userRepository.clearUser()

            ticketRepository.clearChatMessages()
            ticketRepository.markAllRead()
            ticketRepository.clearTickets()

            fetchTimestampStorage.clear()

            clearChatNotificationsUseCase()

            Logger.debug("User unregistered.")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("Failed to unregister user.", e)
        }
    }
}
