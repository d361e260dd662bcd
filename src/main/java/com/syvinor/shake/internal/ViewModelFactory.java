package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
        
    private final Application application;
    private final TicketItemMapper userRepository;
    private final TicketRowBuilder ticketRepository;
    private final ChatNotificationSyncer fetchTicketsUseCase;
    private final ObserveTicketsUseCase chatUseCase;
    private final PendingTicketsSource deviceInfoUseCase;
    private final ObserveUserUseCase attachmentUseCase;
    private final GenerateShakeReportUseCase themeUseCase;

    public ViewModelFactory(Application application, TicketItemMapper userRepository, TicketRowBuilder ticketRepository,
                            ChatNotificationSyncer fetchTicketsUseCase, ObserveTicketsUseCase chatUseCase,
                            PendingTicketsSource deviceInfoUseCase, ObserveUserUseCase attachmentUseCase,
                            GenerateShakeReportUseCase themeUseCase) {
        uf.j_2.f(application, "application");
        this.application = application;
        this.userRepository = userRepository;
        this.ticketRepository = ticketRepository;
        this.fetchTicketsUseCase = fetchTicketsUseCase;
        this.chatUseCase = chatUseCase;
        this.deviceInfoUseCase = deviceInfoUseCase;
        this.attachmentUseCase = attachmentUseCase;
        this.themeUseCase = themeUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        uf.j_2.f(modelClass, "modelClass");
        // Asking for HomeViewModel or any supertype of it, such as ViewModel, returns a
        // HomeViewModel, which is why the unchecked cast holds. Any other class throws.
        if (!modelClass.isAssignableFrom(HomeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new HomeViewModel(this.application, this.userRepository, this.ticketRepository, this.fetchTicketsUseCase,
                this.chatUseCase, this.deviceInfoUseCase, this.attachmentUseCase, this.themeUseCase);
    }
}
