/*
 * Drives the chat screen for one ticket by collecting use-case flows for the ticket, its messages,
 * its participants and the unread flag into LiveData for the view. The latest messages and
 * participants are kept in fields, and every emission from either rebuilds the whole item list and
 * publishes a fresh ScreenState. The init block runs the setup steps in a fixed order and then
 * publishes an initial state. Each collaborator is nullable and reached by a safe call, so a
 * missing one only turns its step into a no-op.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.helpers.MutableLiveValue
import kotlinx.coroutines.launch

/**
 * A null collaborator skips its feature entirely; for example, a null messagesRepository leaves
 * messages empty, so only an empty state is published.
 */
internal class TicketChatViewModel(
    application: Application,
    private val ticketId: String,
    private val mobileMessageMapper: MobileSdkMessageMapper?,
    private val messageMapper: ChatMessageMapper?,
    private val observeTicketUseCase: ObserveTicketUseCase?,
    private val messagesRepository: GetTicketUseCase?,
    private val participantsRepository: ParticipantsRepository?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
    private val clearChatNotificationsUseCase: ClearChatNotificationsUseCase?,
    private val messageSender: SendTicketUseCase?,
    private val resendChatMessageUseCase: ResendChatMessageUseCase?,
    private val readMarker: MarkTicketReadUseCase?,
    private val ticketSubscription: ChatNotificationSyncer?,
) : AndroidViewModel(application) {

    private val _draftNotEmpty = MutableLiveValue<Boolean>()
    val draftNotEmptyState: MutableLiveValue<Boolean>
        get() = _draftNotEmpty

    private val _messageItems = MutableLiveData<ScreenState>()
    val messageItems: MutableLiveData<ScreenState>
        get() = _messageItems

    private val _hasUnreadTickets = MutableLiveValue<Boolean>()
    val hasUnreadTickets: MutableLiveValue<Boolean>
        get() = _hasUnreadTickets

    private val _ticketLiveData = MutableLiveData<Ticket>()
    val ticketLiveData: MutableLiveData<Ticket>
        get() = _ticketLiveData

    /**
     * Both lists are read together by buildItems, so an emission from either flow rebuilds items
     * using the other's most recent value.
     */
    private var messages: List<ChatMessage> = ArrayList()
    private var participants: List<ChatParticipant> = ArrayList()
    /**
     * sendMessage reads this at call time and sends it exactly as held.
     */
    private var draftMessage: String = ""

    /**
     * The final publishItemsAsync posts a state built from whatever lists are held at that point,
     * which stay empty until a flow has emitted.
     */
    init {
        cancelSubscription()
        clearNotifications()
        observeTicket()
        observeMessages()
        observeParticipants()
        observeUnreadTickets()
        publishItemsAsync()
    }

    fun openTicketScreen() {
        // closeTicketScreen resets this to null, so the two calls are meant to be paired around
        // the screen being visible.
        ShakeSettings.setTicketId(ticketId)
    }

    fun closeTicketScreen() {
        ShakeSettings.setTicketId(null)
    }

    fun sendMessage() {
        viewModelScope.launch {
            messageSender?.execute(SendTicketUseCase.Params(ticketId, draftMessage))
        }
    }

    fun onDraftChanged(message: String) {
        draftMessage = message
        // isNotBlank treats whitespace-only drafts such as "  " as empty.
        _draftNotEmpty.setValue(message.isNotBlank())
    }

    private fun resendMessage(messageId: String) {
        viewModelScope.launch {
            resendChatMessageUseCase?.execute(ResendChatMessageUseCase.Params(messageId))
        }
    }

    private fun cancelSubscription() {
        ticketSubscription?.cancel()
    }

    private fun clearNotifications() {
        viewModelScope.launch {
            clearChatNotificationsUseCase?.execute(ClearChatNotificationsUseCase.ClearChatNotificationsParams(ticketId))
        }
    }

    private fun markAsRead() {
        viewModelScope.launch {
            readMarker?.execute(MarkTicketReadUseCase.TicketParams(ticketId))
        }
    }

    private fun observeTicket() {
        viewModelScope.launch {
            val flow = observeTicketUseCase?.execute(ObserveTicketUseCase.TicketRequest(ticketId))
                ?: return@launch
            flow.collect { ticket ->
                _ticketLiveData.value = ticket
            }
        }
    }

    private fun observeMessages() {
        viewModelScope.launch {
            val flow = messagesRepository?.execute(GetTicketUseCase.GetTicketParams(ticketId))
                ?: return@launch
            flow.collect { list ->
                messages = list
                publishItemsAsync()
                // A new mark-read coroutine is launched on every message emission, not just the
                // first one.
                markAsRead()
            }
        }
    }

    private fun observeParticipants() {
        viewModelScope.launch {
            val flow = participantsRepository?.execute() ?: return@launch
            flow.collect { list ->
                participants = list
                publishItemsAsync()
            }
        }
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            val flow = hasUnreadTicketsUseCase?.execute(HasUnreadTicketsUseCase.TicketIdParams(ticketId))
                ?: return@launch
            flow.collect { unread ->
                _hasUnreadTickets.setValue(unread)
            }
        }
    }

    /**
     * Runs synchronously, and the LiveData value setter it uses must be called on the main thread.
     */
    private fun publishItemsAsync() {
        val screenState = ScreenState()
        screenState.items.addAll(buildItems())
        _messageItems.value = screenState
    }

    private fun buildItems(): List<ComponentItem> {
        val output = ArrayList<ComponentItem>()
        for (message in messages) {
            // With no matching participant, for example before participants have loaded, this is
            // null and the message goes to messageMapper.
            val participant = participants.firstOrNull { it.id == message.senderId }
            val item = when {
                // The resendMessage reference is passed to the mapper as a callback, and mapper
                // results that are null are dropped.
                participant?.role == "MOBILE_SDK" -> mobileMessageMapper?.map(message, ::resendMessage)
                else -> messageMapper?.toUiModel(message)
            }
            if (item != null) output.add(item)
        }

        // Flag items whose key differs from the previous or next item.
        for (i in output.indices) {
            val current = output[i]
            val previous = output.getOrNull(i - 1)
            val next = output.getOrNull(i + 1)

            if (current is ChatBubbleSenderComponent) {
                val sameAsPrevious = previous?.type == current.type
                // For three consecutive items of the same type, the first gets isPending true and
                // isSent false, the middle gets both false, and the last gets isPending false and
                // isSent true. A lone item gets both true.
                current.isPending = !sameAsPrevious

                val sameAsNext = next?.type == current.type
                current.isSent = !sameAsNext
            }

            if (current is TimedTextItem) {
                // A missing neighbour at either end of the list compares unequal, so edge items
                // start or end a group.
                current.isFirstInGroup = previous?.type != current.type
                current.isLastInGroup = next?.type != current.type
            }
        }

        return output
    }
}
