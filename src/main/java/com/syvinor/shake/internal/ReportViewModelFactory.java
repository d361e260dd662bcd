package com.syvinor.shake.internal;

import android.app.Application;

import java.util.ArrayList;

/**
 * Builds LogExportViewModel with fixed constructor arguments, sharing the same list with every
 * instance.
 */
public final class ReportViewModelFactory implements androidx.lifecycle.k0_2.b_2 {
    private final Application application;
    private final int sourceType;
    private final ArrayList<DetailRow> listItems;
    private final LogExportCallback stateHolder;
    private final HasUnreadTicketsUseCase callbacks;

    public ReportViewModelFactory(Application application, int sourceType, ArrayList<DetailRow> data,
            LogExportCallback stateHolder, HasUnreadTicketsUseCase callbacks) {
        this.application = application;
        this.sourceType = sourceType;
        this.listItems = data;
        this.stateHolder = stateHolder;
        this.callbacks = callbacks;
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
        return (T) new LogExportViewModel(application, sourceType, listItems, stateHolder, callbacks);
    }
}
