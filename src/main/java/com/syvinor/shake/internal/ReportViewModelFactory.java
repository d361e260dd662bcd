package com.syvinor.shake.internal;

import android.app.Application;

import java.util.ArrayList;

/**
 * Builds LogExportViewModel with fixed constructor arguments, sharing the same list with every
 * instance.
 */
public final class ReportViewModelFactory implements androidx.lifecycle.k0_2.b_2 {
    private final Application application;
    private final int titleRes;
    private final ArrayList<DetailRow> rows;
    private final LogExportCallback logExportCallback;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    public ReportViewModelFactory(Application application, int titleRes, ArrayList<DetailRow> rows,
            LogExportCallback logExportCallback, HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        this.application = application;
        this.titleRes = titleRes;
        this.rows = rows;
        this.logExportCallback = logExportCallback;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    @Override
    public androidx.lifecycle.i0_2 create(Class modelClass, w1.a_2 extras) {
        return androidx.lifecycle.l0_2.b(this, modelClass, extras);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends androidx.lifecycle.i0_2> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes of LogExportViewModel, so asking for a parent
        // class still yields a LogExportViewModel. Any other class throws.
        if (!modelClass.isAssignableFrom(LogExportViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // A new instance is created on every call.
        return (T) new LogExportViewModel(application, titleRes, rows, logExportCallback, hasUnreadTicketsUseCase);
    }
}
