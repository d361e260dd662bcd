/*
 * Saves the given metadata on the stored user, then runs the user sync. Without a stored user it
 * logs a warning and stops, and any Exception thrown on the way is caught and only logged.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger

/** Stores new metadata on the registered user and sends it to the backend. */
internal class UpdateUserMetadataUseCase(
    private val userRepository: UserRepository,
    private val syncUserUseCase: SyncUserUseCase
) : SuspendUseCase<UpdateUserMetadataUseCase.Params, Unit>() {

    data class Params(val metadata: Map<String, String>?)

    override suspend fun execute(params: Params?) {
        try {
            Logger.info("Updating user metadata...")
            if (userRepository.fetchUser() == null) {
                Logger.warn("Cannot update user metadata. User not registered.")
                return
            }
            // Null params or null metadata are passed on as an empty map.
            userRepository.updateUserAttributes(params?.metadata ?: emptyMap())
            syncUserUseCase()
        } catch (e: Exception) {
            Logger.info("Failed to update user metadata. ${e.message}")
        }
    }
}
