package com.syvinor.shake.internal

internal class TicketUserUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
) : SuspendUseCase<TicketUserUseCase.TicketParams, Unit>() {
    override suspend fun execute(params: TicketParams?) {
        // A null params gives an empty ticket id, and that empty id is still saved as the draft.
        val ticketId = params?.ticketId.orEmpty()
        val user = userRepository.fetchUser()
        val userId = user?.userId
        user?.run {
            // No draft is saved without a fetched user whose id is non-empty.
            if (!userId.isNullOrEmpty()) {
                ticketRepository.markTicketRead(userId, ticketId)
            }
        }
    }

    data class TicketParams(val ticketId: String) {
        override fun toString() = "Params(ticketId=$ticketId)"
    }
}
