/*
 * Passes on the ticket repository's flow of chat participants; execute adds no filtering or
 * mapping.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatParticipant
import kotlinx.coroutines.flow.Flow

/** The stored chat participants. */
internal class ParticipantsRepository(private val ticketRepository: TicketRepository) {
    fun execute(): Flow<List<ChatParticipant>> = ticketRepository.observeChatParticipants()
}
