/*
 * Builds a LogExportViewModel from the application, title resource, detail rows, export callback
 * and unread-tickets use case given at construction. Both create overloads end in the class-based
 * one, which rejects other model classes.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;

public final class LogExportViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final int titleRes;
    private final ArrayList<DetailRow> rows;
    private final LogExportCallback logExportCallback;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    public LogExportViewModelFactory(Application application, int titleRes, ArrayList<DetailRow> rows,
            LogExportCallback logExportCallback, HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        this.application = application;
        this.titleRes = titleRes;
        this.rows = rows;
        this.logExportCallback = logExportCallback;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // The interface default for the extras overload calls create(modelClass), so extras are
        // ignored and the check below still applies.
        return ViewModelProvider.Factory.super.create(modelClass, extras);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes. Asking for ViewModel.class passes and yields a
        // LogExportViewModel, while an unrelated class throws.
        if (!modelClass.isAssignableFrom(LogExportViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // The same rows list object goes to every model this factory creates.
        return (T) new LogExportViewModel(application, titleRes, rows, logExportCallback, hasUnreadTicketsUseCase);
    }
}
