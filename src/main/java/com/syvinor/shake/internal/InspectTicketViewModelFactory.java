/*
 * Lets a ViewModelProvider build the inspect screen's view model for one ShakeReport. The report
 * and the helpers given here go unchanged to each instance, so every InspectTicketViewModel from
 * one factory shows the same report.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

/**
 * Builds only InspectTicketViewModel, a new instance on every call.
 */
public final class InspectTicketViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final ShakeReport shakeReport;
    private final GetUserUseCase getUserUseCase;
    private final ReportTextFormatter reportTextFormatter;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    /**
     * InspectTicketViewModel takes null for the user, formatter and unread-ticket use cases and
     * then skips the work that needs them.
     */
    public InspectTicketViewModelFactory(Application application, ShakeReport shakeReport,
            GetUserUseCase getUserUseCase, ReportTextFormatter reportTextFormatter,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        this.application = application;
        this.shakeReport = shakeReport;
        this.getUserUseCase = getUserUseCase;
        this.reportTextFormatter = reportTextFormatter;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Asking for ViewModel or another supertype still yields an InspectTicketViewModel; any
        // unrelated class throws.
        if (!modelClass.isAssignableFrom(InspectTicketViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new InspectTicketViewModel(application, shakeReport, getUserUseCase, reportTextFormatter,
                hasUnreadTicketsUseCase);
    }
}
