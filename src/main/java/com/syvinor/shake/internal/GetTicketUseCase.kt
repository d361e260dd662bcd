package com.syvinor.shake.internal

import kotlinx.coroutines.flow.Flow

internal class GetTicketUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : SuspendUseCase<GetTicketUseCase.Params, Flow<ChatMessages?>?>() {

    data class Params(
        val ticketId: String
    )

    override suspend fun execute(params: Params?): Flow<ChatMessages?>? {
        /**
         * Missing params yield an empty ticket id, passed on unchecked.
         */
        val ticketId = params?.ticketId ?: ""

        val userId = userRepository.fetchUser()?.userId

        /**
         * Null or empty user id returns null; no flow is observed.
         */
        if (userId.isNullOrEmpty()) {
            return null
        }

        return ticketRepository.observeChatMessages(ticketId)
    }
}
