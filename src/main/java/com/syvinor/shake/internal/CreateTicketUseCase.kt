/*
 * Turns a chat message into a ticket. It marks the given report as user reported and tags it as
 * chat, with the message as its title field, then sends it. It syncs the chat timestamp, fetches
 * the new ticket to confirm it exists, and returns the ticket id.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.ShakeReport

internal class CreateTicketUseCase(
    private val ticketRepository: TicketRepository,
    private val sendShakeReportUseCase: SendShakeReportUseCase,
    private val fetchTicketsUseCase: ChatNotificationSyncer,
) : SuspendUseCase<CreateTicketUseCase.Params, String>() {

    data class Params(val shakeReport: ShakeReport, val message: String)

    override suspend fun execute(params: Params?): String {
        if (params == null) throw Exception("Params not provided")

        val customFields = listOf(CustomField("title", "Title", params.message))
        /**
         * apply changes the caller's report in place, so sending the same report again adds
         * another chat tag.
         */
        val shakeReport = params.shakeReport.apply {
            userReported = true
            this.customFields = customFields
            chatMessage = params.message
            tags.add("chat")
        }

        val ticketId = sendShakeReportUseCase.execute(
            SendShakeReportUseCase.Params(
                shakeReport
            )
        )
        fetchTicketsUseCase.syncTimestamp()

        val ticket = ticketRepository.fetchTicket(ticketId) ?: throw Exception("Ticket not fetched")
        return ticketId
    }
}
