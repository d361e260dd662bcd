/*
 * Closes the chat socket, but only when the stored user exists and has a non-empty id; in every
 * other case it does nothing.
 */
package com.syvinor.shake.internal

internal class DisconnectChatUseCase(
    private val chatWebSocket: ChatSocketManager,
    private val userRepository: UserRepository
) : SuspendUseCase<Unit, Unit>() {

    override suspend operator fun invoke(params: Unit?) {
        val userId = userRepository.fetchUser()?.userId

        if (!userId.isNullOrEmpty()) {
            chatWebSocket.disconnect()
        }
    }
}
