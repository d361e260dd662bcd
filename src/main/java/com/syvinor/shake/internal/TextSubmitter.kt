package com.syvinor.shake.internal

/** Sends again a chat message that failed, by its id. */
internal class TextSubmitter(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
) {
    data class TextSubmitRequest(val messageId: String)

    suspend fun execute(request: TextSubmitRequest) {
        val userId = userRepository.fetchUser()?.userId
        if (!userId.isNullOrEmpty()) {
            ticketRepository.sendChatMessage(userId, request.messageId)
        }
    }
}
