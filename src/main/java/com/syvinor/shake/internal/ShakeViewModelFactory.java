package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.jvm.internal.Intrinsics;

public final class ShakeViewModelFactory implements androidx.lifecycle.ViewModelProvider.Factory {

    private final CreateTicketUseCase chatUseCase;
    private final Application application;
    private final ShakeReport shakeReport;
    private final HasUnreadTicketsUseCase appRepository;
    private final ObserveUserUseCase userRepository;

    /**
     * Only application and shakeReport are null-checked. The use cases and the repository go to
     * ChatViewModel exactly as given.
     */
    public ShakeViewModelFactory(Application application, ShakeReport shakeReport, CreateTicketUseCase chatUseCase, HasUnreadTicketsUseCase appRepository, ObserveUserUseCase userRepository) {
        super();
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        this.application = application;
        this.shakeReport = shakeReport;
        this.chatUseCase = chatUseCase;
        this.appRepository = appRepository;
        this.userRepository = userRepository;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself also yields a
        // ChatViewModel. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            return (T) new ChatViewModel(this.application, this.shakeReport, this.chatUseCase, this.appRepository, this.userRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
