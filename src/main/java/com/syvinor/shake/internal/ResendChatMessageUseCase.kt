package com.syvinor.shake.internal

/** Sends again a chat message that failed, by its id. */
internal class ResendChatMessageUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
) {
    data class Params(val messageId: String)

    suspend fun execute(request: Params) {
        val userId = userRepository.fetchUser()?.userId
        if (!userId.isNullOrEmpty()) {
            ticketRepository.sendChatMessage(userId, request.messageId)
        }
    }
}
