package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.CancellationException

/**
 * Registers provided user. If another user is already registered,
 * that user is unregistered before the new id is saved and synced.
 */
internal class RegisterUserUseCase(
    private val userRepository: UserRepository,
    private val unregisterUserUseCase: UnregisterUserUseCase,
    private val syncUserUseCase: SyncUserUseCase,
) : SuspendUseCase<RegisterUserUseCase.RegisterUserParams, Unit>() {

    data class RegisterUserParams(val userId: String?) {
        override fun toString(): String = "Params(id=$userId)"
    }

    /**
     * Null params are treated as a missing id.
     */
    override suspend fun execute(params: RegisterUserParams?) {
        try {
            val userId = params?.userId

            Logger.info("Registering user...")

            // Checks run in order; an id of exactly 256 characters is accepted.
            when {
                // invalid id
                userId == null || userId.isEmpty() ->
                    Logger.warn("Cannot register user. Id not provided")

                // id too long
                userId.length > 256 ->
                    Logger.warn("Cannot register user. Max id length is 256")

                else -> {
                    // check if there is already a registered user
                    val user: User? = userRepository.fetchUser()
                    if (user != null) {
                        // Same id already stored: return without saving or syncing again.
                        if (user.endUserId == userId) {
                            Logger.info("User already registered. Skipping registration.")
                            return
                        } else {
                            Logger.info("User already registered.")
                            // Unregister finishes before the new id is saved.
                            unregisterUserUseCase.execute()
                        }
                    }

                    // save user info
                    userRepository.saveUserId(userId)
                    // sync user
                    syncUserUseCase.execute()
                }
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception from fetch, unregister, save or sync is only logged; callers
            // never see it, and a failed sync leaves the id saved.
            Logger.info("Failed to register user. " + e.message)
        }
    }


}
