/*
 * Returns a flow of chat messages for one ticket, but only when the user repository yields a user
 * with a non-empty userId; otherwise the result is null.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage
import kotlinx.coroutines.flow.Flow

internal class GetTicketUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : SuspendUseCase<GetTicketUseCase.GetTicketParams, Flow<List<ChatMessage>>?>() {

    data class GetTicketParams(
        val ticketId: String
    )

    override suspend fun execute(params: GetTicketParams?): Flow<List<ChatMessage>>? {
        /**
         * Null params give an empty ticket id, which is still passed on.
         */
        val ticketId = params?.ticketId ?: ""

        val userId = userRepository.fetchUser()?.userId

        /**
         * Covers both a missing user and an empty userId.
         */
        if (userId.isNullOrEmpty()) {
            return null
        }

        return ticketRepository.observeChatMessages(ticketId)
    }
}
