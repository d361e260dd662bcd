/*
 * Singleton that builds the ViewModel factories for the SDK screens, plus one DeviceInfo. Each
 * create method checks its non-null parameters and reads the Application from ShakeSettings. It
 * then reads its collaborators from the static ShakeServices getters at call time and passes them
 * into a new object. Services must therefore be registered in ShakeServices before these methods
 * run. Only the parameters, the Application and the form are checked, so a getter that still
 * returns null hands that null on.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.form.ShakeForm;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ComponentFactory {

    public static final ComponentFactory INSTANCE;

    static {
        // Created eagerly in the static initializer when the class loads; with the private
        // constructor, this stays the only instance.
        final ComponentFactory instance = new ComponentFactory();
        INSTANCE = instance;
    }

    private ComponentFactory() {
    }

    @NotNull
    public final LogExportViewModelFactory createLogExportViewModel(int titleRes, @NotNull final ArrayList<DetailRow> items) {
        // Throws right away on a null list, before ShakeSettings or any service is read.
        Intrinsics.checkParameterIsNotNull(items, "items");

        final Application application = ShakeSettings.getApplication();
        // Throws when ShakeSettings has no Application yet, so every method here needs it to be
        // set first.
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        return new LogExportViewModelFactory(application,
            titleRes,
            items,
            ShakeServices.getLogExportCallback(),
            ShakeServices.getHasUnreadTicketsUseCase());
    }

    @NotNull
    public final DeviceInfo createDeviceInfoProvider() {

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        // A new DeviceInfo is built on each call and nothing is cached, unlike the singleton
        // itself.
        return new DeviceInfo(application);
    }

    @NotNull
    public final ChatViewModelFactory createChatViewModel(@NotNull final ShakeReport shakeReport) {
        Intrinsics.checkParameterIsNotNull(shakeReport, "shakeReport");

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        return new ChatViewModelFactory(application,
            shakeReport,
            ShakeServices.getCreateTicketUseCase(),
            ShakeServices.getHasUnreadTicketsUseCase(),
            ShakeServices.getObserveUserUseCase());
    }

    @NotNull
    public final NewTicketViewModelFactory createNewTicketViewModel(@NotNull final ShakeReport shakeReport) {
        Intrinsics.checkParameterIsNotNull(shakeReport, "shakeReport");

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        // The form is read from the report configuration on each call, so a changed configuration
        // applies to the next factory built.
        ShakeForm shakeForm = ShakeSettings.getReportConfiguration()
                                         .getShakeForm();

        // Throws when the configuration holds no form, which stops the new-ticket factory from
        // being made without one.
        Intrinsics.checkExpressionValueIsNotNull(shakeForm,
            "getReportConfiguration().shakeForm");

        return new NewTicketViewModelFactory(application,
            shakeReport,
            shakeForm,
            ShakeServices.getReportBuilder(),
            ShakeServices.getAttachmentSource(),
            ShakeServices.getHasUnreadTicketsUseCase());
    }

    @NotNull
    public final InspectTicketViewModelFactory createInspectTicketViewModel(@NotNull final ShakeReport shakeReport) {
        Intrinsics.checkParameterIsNotNull(shakeReport, "shakeReport");

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        return new InspectTicketViewModelFactory(application,
            shakeReport,
            ShakeServices.getGetUserUseCase(),
            ShakeServices.getReportTextFormatter(),
            ShakeServices.getHasUnreadTicketsUseCase());
    }

    @NotNull
    public final ActivityHistoryViewModelFactory createActivityHistoryViewModel(@NotNull final ShakeReport shakeReport) {
        Intrinsics.checkParameterIsNotNull(shakeReport, "shakeReport");

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");
        return new ActivityHistoryViewModelFactory(application,
            shakeReport,
            ShakeServices.getActivityHistoryExporter(),
            ShakeServices.getHasUnreadTicketsUseCase());
    }

    @NotNull
    public final HomeViewModelFactory createHomeViewModel() {

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        // Unlike the other create methods, this one receives no HasUnreadTicketsUseCase.
        return new HomeViewModelFactory(application,
            ShakeServices.getTicketItemMapper(),
            ShakeServices.getTicketRowBuilder(),
            ShakeServices.getChatNotificationSyncer(),
            ShakeServices.getObserveTicketsUseCase(),
            ShakeServices.getPendingTicketsSource(),
            ShakeServices.getObserveUserUseCase(),
            ShakeServices.getGenerateShakeReportUseCase());
    }

    @NotNull
    public final TicketChatViewModelFactory createTicketViewModel(@NotNull final String ticketId) {
        // Only null is rejected; an empty ticket id passes through to the factory.
        Intrinsics.checkParameterIsNotNull(ticketId, "ticketId");

        final Application application = ShakeSettings.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");

        // Passes thirteen arguments, the most of any factory here, and several of its getters have
        // no non-null annotation, so their values are forwarded as they are.
        return new TicketChatViewModelFactory(application,
            ticketId,
            ShakeServices.getMobileSdkMessageMapper(),
            ShakeServices.getChatMessageMapper(),
            ShakeServices.getObserveTicketUseCase(),
            ShakeServices.getGetTicketUseCase(),
            ShakeServices.getParticipantsRepository(),
            ShakeServices.getHasUnreadTicketsUseCase(),
            ShakeServices.getClearChatNotificationsUseCase(),
            ShakeServices.getSendTicketUseCase(),
            ShakeServices.getResendChatMessageUseCase(),
            ShakeServices.getMarkTicketReadUseCase(),
            ShakeServices.getChatNotificationSyncer());
    }
}
