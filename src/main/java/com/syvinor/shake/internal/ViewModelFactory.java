package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory implements ViewModelProvider.Factory {
        
    private final Application application;
    private final TicketMapper2 ticketItemMapper;
    private final TicketRowBuilder ticketRowBuilder;
    private final ChatNotificationSyncer ticketsRefresher;
    private final ObserveTicketsUseCase ticketsSource;
    private final PendingTicketsSource pendingTicketsSource;
    private final UserRepository2 userSource;
    private final GenerateShakeReportUseCase userRefresher;

    public ViewModelFactory(Application application, TicketMapper2 ticketItemMapper, TicketRowBuilder ticketRowBuilder,
                            ChatNotificationSyncer ticketsRefresher, ObserveTicketsUseCase ticketsSource,
                            PendingTicketsSource pendingTicketsSource, UserRepository2 userSource,
                            GenerateShakeReportUseCase userRefresher) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        this.ticketItemMapper = ticketItemMapper;
        this.ticketRowBuilder = ticketRowBuilder;
        this.ticketsRefresher = ticketsRefresher;
        this.ticketsSource = ticketsSource;
        this.pendingTicketsSource = pendingTicketsSource;
        this.userSource = userSource;
        this.userRefresher = userRefresher;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // Asking for HomeViewModel or any supertype of it, such as ViewModel, returns a
        // HomeViewModel, which is why the unchecked cast holds. Any other class throws.
        if (!modelClass.isAssignableFrom(HomeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new HomeViewModel(this.application, this.ticketItemMapper, this.ticketRowBuilder,
                this.ticketsRefresher, this.ticketsSource, this.pendingTicketsSource, this.userSource,
                this.userRefresher);
    }
}
