package com.syvinor.shake.internal

/** Tells the backend that the user has read a ticket's messages. */
internal class MarkTicketReadUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
) : SuspendUseCase<MarkTicketReadUseCase.TicketParams, Unit>() {
    override suspend fun execute(params: TicketParams?) {
        // A null params gives an empty ticket id, and that empty id is still marked read.
        val ticketId = params?.ticketId.orEmpty()
        val user = userRepository.fetchUser()
        val userId = user?.userId
        user?.run {
            // Nothing is marked without a fetched user whose id is non-empty.
            if (!userId.isNullOrEmpty()) {
                ticketRepository.markTicketRead(userId, ticketId)
            }
        }
    }

    data class TicketParams(val ticketId: String) {
        override fun toString() = "Params(ticketId=$ticketId)"
    }
}
