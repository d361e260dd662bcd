/*
 * Builds the home screen as one list of items and republishes it through homeState whenever the
 * user, the ticket list or the pending tickets change. init builds a state at once, then starts
 * three collectors in viewModelScope; each stores its latest value in a field and rebuilds the
 * whole list. Action rows, ticket rows and the logo carry handlers bound to this view model, and
 * pressing one sets one of the event values. The chat and submit actions first await report
 * generation, while a null source simply leaves its field at its starting value.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.actions.ShakeHomeChatAction
import com.syvinor.shake.actions.ShakeHomeSubmitAction
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.MutableLiveValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HomeViewModel(
    application: Application,
    private val ticketItemMapper: TicketItemMapper?,
    private val ticketRowBuilder: TicketRowBuilder?,
    private val ticketsRefresher: ChatNotificationSyncer?,
    private val ticketsSource: ObserveTicketsUseCase?,
    private val pendingTicketsSource: PendingTicketsSource?,
    private val userSource: ObserveUserUseCase?,
    private val reportGenerator: GenerateShakeReportUseCase?,
) : AndroidViewModel(application) {

    val homeState = MutableLiveData<ScreenState>()

    /**
     * These are set to true, or to the pressed ticket's id, by the press handlers below, and the
     * screen reacts to each set.
     */
    val startChatEvent = MutableLiveValue<Boolean>()
    val submitTicketEvent = MutableLiveValue<Boolean>()
    val ticketPressedEvent = MutableLiveValue<String>()
    val logoPressedEvent = MutableLiveValue<Boolean>()

    /**
     * Read by buildHomeActions; while it is null, or its userId is null or empty, the chat action
     * is left out.
     */
    private var currentUser: User? = null

    /**
     * Both lists are replaced whole on each emission rather than changed in place, and start empty
     * so a build before any emission shows no tickets.
     */
    private var tickets: List<Ticket> = mutableListOf()
    private var pendingTickets: List<Ticket> = mutableListOf()

    init {
        // Runs before any collector starts, so heading, subtitle, actions and logo are shown even
        // if no flow ever emits.
        buildHomeState()
        observeUser()
        observeTickets()
        observePendingTickets()
    }

    private fun observePendingTickets() {
        viewModelScope.launch {
            // The new pending list is stored and shown before ticketsRefresher is called.
            pendingTicketsSource?.execute()?.collect { pendingTicketsCache ->
                pendingTickets = pendingTicketsCache
                buildHomeState()
                ticketsRefresher?.execute()
            }
        }
    }

    private fun observeTickets() {
        viewModelScope.launch {
            ticketsSource?.execute()?.collect { list ->
                tickets = list
                buildHomeState()
            }
        }
    }

    private fun observeUser() {
        viewModelScope.launch {
            userSource?.execute()?.collect {
                currentUser = it
                buildHomeState()
            }
        }
    }

    private fun onLogoPressed() {
        logoPressedEvent.setValue(true)
    }

    private fun onStartChatPressed() {
        viewModelScope.launch {
            reportGenerator?.execute()
            // The event fires only after reportGenerator finishes. With a null generator it fires at
            // once.
            withContext(Dispatchers.Main) {
                startChatEvent.setValue(true)
            }
        }
    }

    private fun onSubmitTicketPressed() {
        viewModelScope.launch {
            reportGenerator?.execute()
            withContext(Dispatchers.Main) {
                submitTicketEvent.setValue(true)
            }
        }
    }

    private fun onTicketPressed(ticketId: String) {
        ticketPressedEvent.setValue(ticketId)
    }

    /**
     * Builds a fresh ScreenState on every call instead of editing the old one. The order is
     * heading, subtitle, action group, pending ticket items, ticket rows, logo.
     */
    private fun buildHomeState() {
        val screenState = ScreenState()

        // Settings are read on every rebuild, so a changed subtitle or action list appears at the
        // next emission.
        val homeSubtitle = ShakeSettings.getInstance().homeSubtitle
        val homeSubtitleValue = ShakeSettings.getInstance().homeSubtitleValue
        val ticketItems = ticketItemMapper?.mapTickets(pendingTickets)
        val ticketRows = ticketRowBuilder?.buildTicketRows(tickets, ::onTicketPressed)

        screenState.items.add(HeadingComponent(titleId = R.string.shake_sdk_home_title))
        // A subtitle resource of 0 is passed as null; for example homeSubtitle 0 with
        // homeSubtitleValue "Hi" gives textRes null and text "Hi".
        screenState.items.add(
            TextItem(
                textRes = homeSubtitle.takeIf { it != 0 },
                text = homeSubtitleValue
            )
        )
        screenState.items.add(
            ItemGroup(
                items = buildHomeActions()
            )
        )
        if (ticketItems != null) {
            screenState.items.addAll(ticketItems)
        }
        if (ticketRows != null) {
            screenState.items.addAll(ticketRows)
        }
        screenState.items.add(
            HomeLogoItem(
                textRes = R.string.shake_sdk_logo_text,
                imageRes = R.drawable.shake_sdk_ic_logo_small,
                onPressed = ::onLogoPressed
            )
        )

        // LiveData.setValue needs the main thread; the collectors run in viewModelScope, whose
        // dispatcher is the main one.
        homeState.setValue(screenState)
    }

    private fun buildHomeActions(): List<ActionRow> {
        val list = mutableListOf<ActionRow>()
        val homeActions = ShakeSettings.getInstance().homeActions

        // A null homeActions yields an empty group. Actions keep their configured order, and any
        // type other than submit or chat keeps its own handler.
        homeActions?.forEach {
            when (it) {
                is ShakeHomeSubmitAction -> list.add(
                    ActionRow(
                        it.iconValue,
                        it.icon,
                        it.titleValue,
                        it.title,
                        it.subtitleValue,
                        it.subtitle,
                        handler = ::onSubmitTicketPressed
                    )
                )

                // Chat is only offered once the user has an id
                is ShakeHomeChatAction -> if (!currentUser?.userId.isNullOrEmpty()) {
                    list.add(
                        ActionRow(
                            it.iconValue,
                            it.icon,
                            it.titleValue,
                            it.title,
                            it.subtitleValue,
                            it.subtitle,
                            handler = ::onStartChatPressed
                        )
                    )
                }

                else -> list.add(
                    ActionRow(
                        it.iconValue,
                        it.icon,
                        it.titleValue,
                        it.title,
                        it.subtitleValue,
                        it.subtitle,
                        handler = it.handler
                    )
                )
            }
        }
        return list
    }
}
