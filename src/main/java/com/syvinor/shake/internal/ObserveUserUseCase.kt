package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.User
import kotlinx.coroutines.flow.Flow

/** The stored user as it changes (null while none is registered). */
internal class ObserveUserUseCase(private val userRepository: UserRepository) {
    @Suppress("UNCHECKED_CAST")
    fun execute(): Flow<User?> = userRepository.observeUser() as Flow<User?>
}
