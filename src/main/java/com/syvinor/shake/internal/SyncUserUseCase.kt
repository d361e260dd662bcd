package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger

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
            // A forced sync turns notifications off and marks the user unsynced, so the early
            // return below is bypassed.
            if (params?.forceSync == true) {
                userRepository.setNotificationsEnabled(false)
                user.isSynced = false
            }
            if (user.isSynced) {
                Logger.log("User already synced. Skipping sync.")
                return
            }
            if (userRepository.isUserRegistered()) {
                userRepository.unregisterUser()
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
        } catch (exception: Exception) {
            // Any exception ends the sync with only a log line and is not rethrown.
            Logger.log("Failed to sync user. " + exception.message)
        }
    }

    data class SyncUserParams(val forceSync: Boolean = false) {
        override fun toString(): String {
            return "Params(forceSync=$forceSync)"
        }
    }

}
