/*
 * Checks a new user id and, if it passes, stores it through setUserName and then runs the user
 * sync. Each rejected case logs a warning and returns, and a thrown exception is logged at info
 * level.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger

internal class UpdateUserIdUseCase(
    private val userRepository: UserRepository,
    private val syncUserUseCase: SyncUserUseCase
) : SuspendUseCase<UpdateUserIdUseCase.Params?, Unit>() {

    data class Params(val id: String?)

    override suspend operator fun invoke(params: Params?) {
        try {
            val userId = params?.id

            Logger.info("Updating user id...")

            // A null params, a null id and "" all stop here.
            if (userId.isNullOrEmpty()) {
                Logger.warn("Cannot update user. Id not provided")
                return
            }

            // The limit is counted in UTF-16 chars: a 256-char id passes and a 257-char id is
            // rejected.
            if (userId.length > 256) {
                Logger.warn("Cannot update user. Max id length is 256")
                return
            }

            val user = userRepository.fetchUser()
            if (user == null) {
                Logger.warn("Cannot update user. User not registered.")
                return
            }

            // The sync runs only after the new name is stored.
            userRepository.setUserName(userId)
            syncUserUseCase()
        } catch (e: Exception) {
            Logger.info("Failed to update user id. ${e.message}")
        }
    }
}
