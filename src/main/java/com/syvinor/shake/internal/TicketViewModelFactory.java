package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a TicketChatViewModel for one ticket. Every stored dependency is passed on in the same
 * order the constructor takes them.
 */
public final class TicketViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final String ticketId;
    private final MobileSdkMessageMapper ticketState;
    private final ChatMessageMapper ticketRepository;
    private final ObserveTicketUseCase ticketAttachments;
    private final GetTicketUseCase ticketLogs;
    private final ParticipantsRepository ticketUploader;
    private final HasUnreadTicketsUseCase ticketMapper;
    private final ClearChatNotificationsUseCase ticketStore;
    private final SendTicketUseCase ticketSync;
    private final TextSubmitter ticketDraft;
    private final TicketUserUseCase ticketNotifier;
    private final ChatNotificationSyncer ticketSettings;

    public TicketViewModelFactory(
            Application application,
            String ticketId,
            MobileSdkMessageMapper mobileSdkMessageMapper,
            ChatMessageMapper chatMessageMapper,
            ObserveTicketUseCase observeTicketUseCase,
            GetTicketUseCase getTicketUseCase,
            ParticipantsRepository participantsRepository,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase,
            ClearChatNotificationsUseCase clearChatNotificationsUseCase,
            SendTicketUseCase sendTicketUseCase,
            TextSubmitter textSubmitter,
            TicketUserUseCase ticketUserUseCase,
            ChatNotificationSyncer chatNotificationSyncer
    ) {
        // Only application and ticketId are checked. The other dependencies may be null and reach
        // the view model as given.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        this.application = application;
        this.ticketId = ticketId;
        this.ticketState = mobileSdkMessageMapper;
        this.ticketRepository = chatMessageMapper;
        this.ticketAttachments = observeTicketUseCase;
        this.ticketLogs = getTicketUseCase;
        this.ticketUploader = participantsRepository;
        this.ticketMapper = hasUnreadTicketsUseCase;
        this.ticketStore = clearChatNotificationsUseCase;
        this.ticketSync = sendTicketUseCase;
        this.ticketDraft = textSubmitter;
        this.ticketNotifier = ticketUserUseCase;
        this.ticketSettings = chatNotificationSyncer;
    }


    /**
     * Delegates to the interface's default, which forwards to create(Class) below, so both entry
     * points go through the same class check.
     */
    @Override
    public ViewModel create(Class cls, CreationExtras extras) {
        return ViewModelProvider.Factory.super.create(cls, extras);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");

        // isAssignableFrom accepts TicketChatViewModel or any of its supertypes, so asking for
        // ViewModel.class also yields a TicketChatViewModel. Any other class throws below.
        if (cls.isAssignableFrom(TicketChatViewModel.class)) {
            // Each call creates a new instance. The unchecked cast holds because of the check
            // above.
            return (T) new TicketChatViewModel(
                    this.application,
                    this.ticketId,
                    this.ticketState,
                    this.ticketRepository,
                    this.ticketAttachments,
                    this.ticketLogs,
                    this.ticketUploader,
                    this.ticketMapper,
                    this.ticketStore,
                    this.ticketSync,
                    this.ticketDraft,
                    this.ticketNotifier,
                    this.ticketSettings);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
