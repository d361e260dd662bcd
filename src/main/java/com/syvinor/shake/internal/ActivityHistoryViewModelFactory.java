/*
 * Builds ActivityHistoryViewModel instances for a ViewModelProvider, passing in the application,
 * report, exporter and unread-ticket use case given at construction. Every instance this factory
 * creates shares those same four objects.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

public final class ActivityHistoryViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final ShakeReport shakeReport;
    private final ActivityHistoryExporter activityHistoryExporter;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    public ActivityHistoryViewModelFactory(
            Application application,
            ShakeReport shakeReport,
            ActivityHistoryExporter activityHistoryExporter,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase
    ) {
        this.application = application;
        this.shakeReport = shakeReport;
        this.activityHistoryExporter = activityHistoryExporter;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom is true when the requested class is ActivityHistoryViewModel itself or
        // one of its supertypes, such as ViewModel. Any other class, including an unrelated
        // ViewModel subclass, falls through to the exception.
        if (modelClass.isAssignableFrom(ActivityHistoryViewModel.class)) {
            return (T) new ActivityHistoryViewModel(
                    application,
                    shakeReport,
                    activityHistoryExporter,
                    hasUnreadTicketsUseCase
            );
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
