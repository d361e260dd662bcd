/*
 * Creates ChatViewModel for ViewModelProvider from the application, the report and the three use
 * cases held since construction. Each create call builds a new ChatViewModel. ViewModelProvider
 * calls create only when no view model of that class is stored for the owner yet.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.jvm.internal.Intrinsics;

public final class ChatViewModelFactory implements ViewModelProvider.Factory {

    private final CreateTicketUseCase createTicketUseCase;
    private final Application application;
    private final ShakeReport shakeReport;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private final ObserveUserUseCase observeUserUseCase;

    /**
     * Only application and shakeReport are null-checked. The use cases and the repository go to
     * ChatViewModel exactly as given.
     */
    public ChatViewModelFactory(Application application, ShakeReport shakeReport, CreateTicketUseCase createTicketUseCase, HasUnreadTicketsUseCase hasUnreadTicketsUseCase, ObserveUserUseCase observeUserUseCase) {
        super();
        // checkNotNullParameter throws, naming the parameter, when given null. A missing
        // application or report therefore fails at construction rather than inside the view model.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        this.application = application;
        this.shakeReport = shakeReport;
        this.createTicketUseCase = createTicketUseCase;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
        this.observeUserUseCase = observeUserUseCase;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The same check on the requested class makes a null argument fail with the parameter's
        // name.
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself also yields a
        // ChatViewModel. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            // The unchecked cast holds: the check above means T is ChatViewModel or one of its
            // supertypes.
            return (T) new ChatViewModel(this.application, this.shakeReport, this.createTicketUseCase, this.hasUnreadTicketsUseCase, this.observeUserUseCase);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
