/*
 * Creates NewTicketViewModel instances for ViewModelProvider from the application, report, form
 * and helpers captured at construction. Each call to create(Class) builds a new view model over
 * the same stored objects; any other requested class raises IllegalArgumentException.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.syvinor.shake.form.ShakeForm;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.jvm.internal.Intrinsics;

public final class NewTicketViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final ShakeReport report;
    private final ShakeForm form;
    private final ReportBuilder reportBuilder;
    private final AttachmentSource attachmentSource;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;


    /**
     * Only application, report and form are null-checked; the report builder, attachment source
     * and unread-tickets use case are stored and passed on as given, null included.
     */
    public NewTicketViewModelFactory(
            Application application,
            ShakeReport shakeReport,
            ShakeForm shakeForm,
            ReportBuilder reportBuilder,
            AttachmentSource attachmentSource,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        Intrinsics.checkNotNullParameter(shakeForm, "shakeForm");
        this.application = application;
        this.report = shakeReport;
        this.form = shakeForm;
        this.reportBuilder = reportBuilder;
        this.attachmentSource = attachmentSource;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }


    /**
     * Forwards to the interface default, which in androidx lifecycle delegates to create(Class)
     * below, so the creation extras are not used.
     */
    @Override
    public ViewModel create(Class cls, CreationExtras extras) {
        return ViewModelProvider.Factory.super.create(cls, extras);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        // isAssignableFrom accepts NewTicketViewModel or any supertype of it, so asking for
        // ViewModel.class also returns a NewTicketViewModel; an unrelated class falls through to
        // the exception.
        if (cls.isAssignableFrom(NewTicketViewModel.class)) {
            return (T) new NewTicketViewModel(
                    this.application,
                    this.report,
                    this.form,
                    this.reportBuilder,
                    this.attachmentSource,
                    this.hasUnreadTicketsUseCase);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
