/*
 * Holds chat screen state for one message tied to a shake report. When created, it starts
 * collecting the user and unread-ticket flows in viewModelScope and posts an empty ScreenState.
 * sendMessage shows the text as a pending bubble and sends it through the create-ticket use case.
 * On success it posts the acknowledgement to response; on failure it replaces the list with a
 * retryable bubble. Any use case may be null, and its step is then skipped.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.MutableLiveValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChatViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val sendMessageUseCase: CreateTicketUseCase?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
    private val observeUserUseCase: ObserveUserUseCase?,
) : AndroidViewModel(application) {

    val messages = MutableLiveData<ScreenState>()
    val hasUnreadTickets = MutableLiveValue<Boolean>()
    val response = MutableLiveValue<String>()
    val signInRequired = MutableLiveValue<Boolean>()

    /**
     * Set only by sendMessage and never cleared, so each addPendingMessage call shows the latest
     * text again.
     */
    private var pendingMessage: String? = null
    private var user: User? = null

    init {
        observeUser()
        observeUnreadTickets()
        // Runs after the collectors are launched. pendingMessage is still null here, so this posts
        // an empty list.
        addPendingMessage()
    }

    private fun observeUser() {
        viewModelScope.launch {
            observeUserUseCase?.execute()
                ?.collect { user -> setUser(user) }

        }
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            hasUnreadTicketsUseCase?.execute()
                ?.collect { unread -> hasUnreadTickets.value = unread }
        }
    }

    private fun showSignInRequired() {
        signInRequired.value = true
    }

    /**
     * Builds a fresh ScreenState each time, so the list holds at most this one bubble and earlier
     * messages are dropped.
     */
    private fun addPendingMessage() {
        val chatList = ScreenState()
        val message = pendingMessage
        if (message != null) {
            chatList.items.add(
                ChatBubbleSenderComponent(text = message, isPending = true)
            )
        }
        messages.value = chatList
    }

    fun setUser(user: User?) {
        this.user = user
    }

    /**
     * Sends message to be processed.
     */
    fun sendMessage(message: String) {
        // A null or empty userId only raises signInRequired; the send still goes ahead below.
        if (user?.userId.isNullOrEmpty()) {
            showSignInRequired()
        }

        pendingMessage = message
        addPendingMessage()

        viewModelScope.launch {
            try {
                // With no use case, the bubble stays pending and neither response nor messages
                // changes again.
                if (sendMessageUseCase == null) return@launch
                val ack = sendMessageUseCase.execute(CreateTicketUseCase.Params(shakeReport, message))
                withContext(Dispatchers.Main) {
                    response.value = ack
                }
            } catch (exception: Exception) {
                // LiveData values must be set on the main thread, which
                // withContext(Dispatchers.Main) ensures.
                withContext(Dispatchers.Main) {
                    // Shown as not sent; a tap sends it again.
                    messages.value = ScreenState().apply {
                        // A retry calls sendMessage with the same text, which repeats the sign-in
                        // check and the pending display.
                        items.add(ChatBubbleSenderComponent(text = message, onRetry = { sendMessage(message) }))
                    }
                }
            }
        }

    }

}
