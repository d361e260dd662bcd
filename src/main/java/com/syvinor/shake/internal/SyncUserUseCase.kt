package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.CancellationException

internal class SyncUserUseCase(
    private val userRepository: UserRepository,
    private val connectChatUseCase: ConnectChatUseCase,
    private val fetchTicketsUseCase: ChatNotificationSyncer
) : SuspendUseCase<SyncUserUseCase.SyncUserParams, Unit>() {

    override suspend fun execute(params: SyncUserParams?) {
        Logger.log("Syncing user...")
        try {
            val user = userRepository.fetchUser()
            if (user == null) {
                Logger.log("User not existing. Skipping sync.")
                return
            }
            // A forced sync marks the stored user unsynced, so the early return below is bypassed
            // and a failed update is tried again on the next sync.
            if (params?.forceSync == true) {
                userRepository.setSynced(false)
                user.isSynced = false
            }
            if (user.isSynced) {
                Logger.log("User already synced. Skipping sync.")
                return
            }
            if (userRepository.isUserRegistered()) {
                userRepository.updateUser()
                Logger.log("User updated.")
            } else {
                // A new registration also connects chat and refetches tickets. If either of those
                // fails, registration has already happened.
                userRepository.registerUser()

                Logger.log("User registered.")
                connectChatUseCase.execute()
                // refetch all tickets
                fetchTicketsUseCase.execute()
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // Any other exception ends the sync with only a log line and is not rethrown.
            Logger.log("Failed to sync user. " + exception.message)
        }
    }

    data class SyncUserParams(val forceSync: Boolean = false) {
        override fun toString(): String {
            return "Params(forceSync=$forceSync)"
        }
    }

}
