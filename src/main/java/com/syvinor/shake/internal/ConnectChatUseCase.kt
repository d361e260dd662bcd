package com.syvinor.shake.internal

/** Connects the chat socket for the stored user, when the backend knows that user. */
internal class ConnectChatUseCase(
    private val chatWebSocket: ChatSocketManager,
    private val userRepository: UserRepository
) : SuspendUseCase<Unit, Unit>() {

    override suspend fun execute(params: Unit?) {
        val userId = userRepository.fetchUser()?.userId
        if (!userId.isNullOrEmpty()) {
            chatWebSocket.connect(userId)
        }
    }
}
