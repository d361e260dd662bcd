/*
 * Sends a trimmed ticket message for the stored user, and does nothing when no user is stored or
 * the user's id is null or empty.
 */
package com.syvinor.shake.internal

internal class SendTicketUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
) : SuspendUseCase<SendTicketUseCase.Params, Unit>() {

    override suspend fun execute(params: Params?) {
        // Missing params fall back to an empty ticket id and message instead of failing.
        val ticketId = params?.ticketId ?: ""
        val message = params?.message ?: ""
        userRepository.fetchUser()?.let { user ->
            user.userId?.takeIf { it.isNotEmpty() }?.let { userId ->
                ticketRepository.sendTicketMessage(userId, ticketId, message.trim())
            }
        }
    }

    data class Params(val ticketId: String, val message: String)
}
