/*
 * Creates TicketChatViewModel instances for ViewModelProvider, bound to one ticket id and to the
 * mappers, use cases, repository and notification syncer captured at construction. Each
 * create(Class) call builds a new view model over those same stored objects. Requests for any
 * unrelated class raise IllegalArgumentException.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class TicketChatViewModelFactory implements ViewModelProvider.Factory {

    /**
     * All thirteen fields are final and set once in the constructor, and they are handed to the
     * view model in the same order as the constructor parameters.
     */
    private final Application application;
    private final String ticketId;
    private final MobileSdkMessageMapper mobileSdkMessageMapper;
    private final ChatMessageMapper chatMessageMapper;
    private final ObserveTicketUseCase observeTicketUseCase;
    private final GetTicketUseCase getTicketUseCase;
    private final ParticipantsRepository participantsRepository;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private final ClearChatNotificationsUseCase clearChatNotificationsUseCase;
    private final SendTicketUseCase sendTicketUseCase;
    private final ResendChatMessageUseCase resendChatMessageUseCase;
    private final MarkTicketReadUseCase markTicketReadUseCase;
    private final ChatNotificationSyncer chatNotificationSyncer;

    /**
     * Only application and ticketId are null-checked; every other dependency is stored and passed
     * on as given, null included.
     */
    public TicketChatViewModelFactory(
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
            ResendChatMessageUseCase resendChatMessageUseCase,
            MarkTicketReadUseCase markTicketReadUseCase,
            ChatNotificationSyncer chatNotificationSyncer
    ) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        this.application = application;
        this.ticketId = ticketId;
        this.mobileSdkMessageMapper = mobileSdkMessageMapper;
        this.chatMessageMapper = chatMessageMapper;
        this.observeTicketUseCase = observeTicketUseCase;
        this.getTicketUseCase = getTicketUseCase;
        this.participantsRepository = participantsRepository;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
        this.clearChatNotificationsUseCase = clearChatNotificationsUseCase;
        this.sendTicketUseCase = sendTicketUseCase;
        this.resendChatMessageUseCase = resendChatMessageUseCase;
        this.markTicketReadUseCase = markTicketReadUseCase;
        this.chatNotificationSyncer = chatNotificationSyncer;
    }


    /**
     * Forwards to the interface default, which in androidx lifecycle delegates to create(Class)
     * below, so creation extras are not consulted.
     */
    @Override
    public ViewModel create(Class cls, CreationExtras extras) {
        return ViewModelProvider.Factory.super.create(cls, extras);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");

        // isAssignableFrom accepts TicketChatViewModel or any supertype of it, such as
        // ViewModel.class, so the unchecked cast to T holds for every accepted class.
        if (cls.isAssignableFrom(TicketChatViewModel.class)) {
            return (T) new TicketChatViewModel(
                    this.application,
                    this.ticketId,
                    this.mobileSdkMessageMapper,
                    this.chatMessageMapper,
                    this.observeTicketUseCase,
                    this.getTicketUseCase,
                    this.participantsRepository,
                    this.hasUnreadTicketsUseCase,
                    this.clearChatNotificationsUseCase,
                    this.sendTicketUseCase,
                    this.resendChatMessageUseCase,
                    this.markTicketReadUseCase,
                    this.chatNotificationSyncer);
        }
        // Reached for any class that TicketChatViewModel cannot be assigned to, for example a
        // different view model type.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
