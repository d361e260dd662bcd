/*
 * Gives a ViewModelProvider a HomeViewModel built from the application and seven collaborators
 * passed to the constructor. The factory keeps those references and hands the same ones to every
 * HomeViewModel it creates, so instances from one factory share them.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class HomeViewModelFactory implements ViewModelProvider.Factory {
        
    /**
     * The fields follow the order of the HomeViewModel constructor's parameters.
     */
    private final Application application;
    private final TicketItemMapper ticketItemMapper;
    private final TicketRowBuilder ticketRowBuilder;
    private final ChatNotificationSyncer chatNotificationSyncer;
    private final ObserveTicketsUseCase observeTicketsUseCase;
    private final PendingTicketsSource pendingTicketsSource;
    private final ObserveUserUseCase observeUserUseCase;
    private final GenerateShakeReportUseCase generateShakeReportUseCase;

    public HomeViewModelFactory(Application application, TicketItemMapper ticketItemMapper, TicketRowBuilder ticketRowBuilder,
                            ChatNotificationSyncer chatNotificationSyncer, ObserveTicketsUseCase observeTicketsUseCase,
                            PendingTicketsSource pendingTicketsSource, ObserveUserUseCase observeUserUseCase,
                            GenerateShakeReportUseCase generateShakeReportUseCase) {
        // Only application is null-checked; the seven collaborators are stored as given and reach
        // HomeViewModel unchanged.
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        this.ticketItemMapper = ticketItemMapper;
        this.ticketRowBuilder = ticketRowBuilder;
        this.chatNotificationSyncer = chatNotificationSyncer;
        this.observeTicketsUseCase = observeTicketsUseCase;
        this.pendingTicketsSource = pendingTicketsSource;
        this.observeUserUseCase = observeUserUseCase;
        this.generateShakeReportUseCase = generateShakeReportUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A null class throws here, before the type check below runs.
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // Asking for HomeViewModel or any supertype of it, such as ViewModel, returns a
        // HomeViewModel, which is why the unchecked cast holds. Any other class throws.
        if (!modelClass.isAssignableFrom(HomeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // Builds a new HomeViewModel on each call; ViewModelProvider keeps the first one per owner
        // and key, so this runs again only when no stored instance exists.
        return (T) new HomeViewModel(this.application, this.ticketItemMapper, this.ticketRowBuilder, this.chatNotificationSyncer,
                this.observeTicketsUseCase, this.pendingTicketsSource, this.observeUserUseCase, this.generateShakeReportUseCase);
    }
}
