/*
 * Keeps the SDK's shared services in static fields, one per type, each with a static setter and
 * getter, so any class can reach them without passing references around. Nothing is created here:
 * each field is null until its setter runs, and a getter returns whatever was stored last. A
 * second call to a setter replaces the value for every later reader. ComponentFactory reads many
 * of these getters each time it builds a factory, and AttachmentButtonViewHolder reads the theme
 * loader, so the setters must run before those classes are used.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.internal.shake.notification.NotificationTracker;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import org.jetbrains.annotations.NotNull;

/**
 * The StaticFieldLeak suppression silences Android lint for the static fields below, which keep
 * their objects reachable for as long as the class stays loaded.
 */
@SuppressLint("StaticFieldLeak")
public final class ShakeServices {

    private static ContextProvider contextProvider;
    private static ShakeReportManager shakeReportManager;
    private static ShakeInvocationData shakeInvocationData;
    private static MessageBroker messageBroker;
    private static LogTracker logTracker;
    private static BubbleController bubbleController;
    private static Navigator navigator;
    private static KeyValueStore keyValueStore;
    private static FileStore fileStore;
    private static NetworkMonitor networkMonitor;
    private static SystemInfoProvider systemInfoProvider;
    private static FeatureFlags featureFlags;
    private static ConfigFetcher configFetcher;
    private static ShakeReportBuilder shakeReportBuilder;
    private static ReportSettingsStore reportSettingsStore;
    /**
     * The mappers, builders and use cases from here on are read by ComponentFactory each time it
     * creates a factory; ComponentFactory does not cache them.
     */
    private static MobileSdkMessageMapper mobileSdkMessageMapper;
    private static ChatMessageMapper chatMessageMapper;
    private static TicketRowBuilder ticketRowBuilder;
    private static ChatNotificationSyncer chatNotificationSyncer;
    private static CreateTicketUseCase createTicketUseCase;
    private static ClearChatNotificationsUseCase clearChatNotificationsUseCase;
    private static AuthenticateAppUseCase authenticateAppUseCase;
    private static SendTicketUseCase sendTicketUseCase;
    private static ResendChatMessageUseCase resendChatMessageUseCase;
    private static MarkTicketReadUseCase markTicketReadUseCase;
    private static HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private static AttachmentRepository attachmentRepository;
    private static TicketItemMapper ticketItemMapper;
    private static ChatNotificationHandler chatNotificationHandler;
    private static GetTicketUseCase getTicketUseCase;
    private static ParticipantsRepository participantsRepository;
    private static PendingTicketsSource pendingTicketsSource;
    private static ObserveTicketUseCase observeTicketUseCase;
    private static ObserveTicketsUseCase observeTicketsUseCase;
    private static ActivityHistoryExporter activityHistoryExporter;
    private static GetUserUseCase getUserUseCase;
    private static ReportTextFormatter reportTextFormatter;
    private static ShakeBackend shakeBackend;

    private static SettingsStore settingsStore;
    private static UnreadMessagesCounter unreadMessagesCounter;

    private static NotificationTracker notificationTracker;
    /**
     * A single ViewModelStore held statically, so view models kept in it stay reachable as long as
     * this reference does, unless the store is cleared.
     */
    private static ViewModelStore viewModelStore;
    private static CrashReportObserver crashReportObserver;
    private static NetworkTracker networkTracker;
    private static LogExportCallback logExportCallback;
    private static ObserveUserUseCase observeUserUseCase;
    private static UserController userController;
    private static ShakeLauncher shakeLauncher;
    private static ActivityTracker activityTracker;
    private static SetFirebaseTokenUseCase setFirebaseTokenUseCase;
    private static GenerateShakeReportUseCase generateShakeReportUseCase;
    private static RecordingController recordingController;
    private static TicketRepository ticketRepository;
    private static AttachmentSource attachmentSource;
    /**
     * Stored under the name recordingSession but typed ScreenRecordingManager, the type whose
     * isRecording and startRecording ShakeButtonController calls.
     */
    private static ScreenRecordingManager recordingSession;
    /**
     * Read by each AttachmentButtonViewHolder when it is built; holders made while this is null
     * get a transparent button with no elevation.
     */
    private static ShakeThemeLoader themeLoader;
    private static ShakeAppState shakeAppState;
    private static ReportBuilder reportBuilder;
    private static PrivacyFilter privacyFilter;

    /**
     * The value is read back through getTicketRepository.
     */
    public static void setTicketRepository(final TicketRepository ticketRepository) {
        ShakeServices.ticketRepository = ticketRepository;
    }

    public static ReportSettingsStore getReportSettingsStore() {
        return reportSettingsStore;
    }

    /**
     * Returns the ShakeReportBuilder; createNewTicketViewModel uses getReportBuilder instead,
     * which reads a separate ReportBuilder field.
     */
    public static @NonNull ShakeReportBuilder getShakeReportBuilder() {
        return shakeReportBuilder;
    }

    public static void setReportSettingsStore(final ReportSettingsStore reportSettingsStore) {
        ShakeServices.reportSettingsStore = reportSettingsStore;
    }

    public static void setShakeReportBuilder(final ShakeReportBuilder shakeReportBuilder) {
        ShakeServices.shakeReportBuilder = shakeReportBuilder;
    }

    public static void setShakeReportManager(
            final ShakeReportManager shakeReportManager) {
        ShakeServices.shakeReportManager = shakeReportManager;
    }

    public static ShakeReportManager getShakeReportManager() {
        return ShakeServices.shakeReportManager;
    }

    public static void setShakeBackend(final ShakeBackend shakeBackend) {
        ShakeServices.shakeBackend = shakeBackend;
    }

    public static @NonNull ShakeBackend getShakeBackend() {
        return ShakeServices.shakeBackend;
    }

    public static void setConfigFetcher(final ConfigFetcher configFetcher) {
        ShakeServices.configFetcher = configFetcher;
    }

    public static @NonNull ConfigFetcher getConfigFetcher() {
        return ShakeServices.configFetcher;
    }

    public static void setSettingsStore(final SettingsStore settingsStore) {
        ShakeServices.settingsStore = settingsStore;
    }

    public static SettingsStore getSettingsStore() {
        return ShakeServices.settingsStore;
    }

    /**
     * This returns null until setTicketRepository has run, despite the annotation.
     */
    public static @NonNull TicketRepository getTicketRepository() { return ShakeServices.ticketRepository; }

    public static void setNetworkTracker(
            final NetworkTracker networkTracker) {
        ShakeServices.networkTracker = networkTracker;
    }

    public static @NonNull NetworkTracker getNetworkTracker() {
        return ShakeServices.networkTracker;
    }

    public static void setNotificationTracker(
            final NotificationTracker
                    notificationTracker) {
        ShakeServices.notificationTracker = notificationTracker;
    }

    public static @NonNull NotificationTracker getNotificationTracker() {
        return notificationTracker;
    }

    public static void setShakeInvocationData(
            final ShakeInvocationData shakeInvocationData) {
        ShakeServices.shakeInvocationData = shakeInvocationData;
    }

    public static @NonNull ShakeInvocationData getShakeInvocationData() {
        return ShakeServices.shakeInvocationData;
    }

    public static void setMessageBroker(final MessageBroker messageBroker) {
        ShakeServices.messageBroker = messageBroker;
    }

    public static @NonNull MessageBroker getMessageBroker() {
        return messageBroker;
    }

    public static void setLogTracker(
            final LogTracker logTracker) {
        ShakeServices.logTracker = logTracker;
    }

    public static @NonNull LogTracker getLogTracker() {
        return logTracker;
    }

    public static void setContextProvider(ContextProvider contextProvider) {
        ShakeServices.contextProvider = contextProvider;
    }

    public static @NonNull ContextProvider getContextProvider() {
        return contextProvider;
    }

    public static void setBubbleController(
            final BubbleController bubbleController) {
        ShakeServices.bubbleController = bubbleController;
    }

    public static @NonNull BubbleController getBubbleController() {
        return bubbleController;
    }

    public static void setActivityTracker(
            final ActivityTracker activityTracker) {
        ShakeServices.activityTracker = activityTracker;
    }

    public static @NonNull ActivityTracker getActivityTracker() {
        return ShakeServices.activityTracker;
    }

    public static @NonNull Navigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(final Navigator navigator) {
        ShakeServices.navigator = navigator;
    }

    public static void setKeyValueStore(final KeyValueStore keyValueStore) {
        ShakeServices.keyValueStore = keyValueStore;
    }

    public static @NonNull KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    public static void setFileStore(final FileStore fileStore) {
        ShakeServices.fileStore = fileStore;
    }

    public static @NonNull FileStore getFileStore() {
        return fileStore;
    }

    public static void setNetworkMonitor(
            final NetworkMonitor
                    networkMonitor) {
        ShakeServices.networkMonitor = networkMonitor;
    }

    public static @NonNull NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public static void setSystemInfoProvider(
            final SystemInfoProvider systemInfoProvider) {
        ShakeServices.systemInfoProvider = systemInfoProvider;
    }

    public static @NonNull SystemInfoProvider getSystemInfoProvider() {
        return systemInfoProvider;
    }

    public static void setFeatureFlags(final FeatureFlags featureFlags) {
        ShakeServices.featureFlags = featureFlags;
    }

    public static FeatureFlags getFeatureFlags() {
        return ShakeServices.featureFlags;
    }

    public static void setCrashHandler(final CrashReportObserver crashReportObserver) {
        ShakeServices.crashReportObserver = crashReportObserver;
    }

    /**
     * The accessors are named for a crash handler while the stored type is CrashReportObserver, so
     * searches need to use both names.
     */
    public static @NonNull CrashReportObserver getCrashHandler() {
        return ShakeServices.crashReportObserver;
    }

    public static void setReportTextFormatter(
            final ReportTextFormatter reportTextFormatter) {
        ShakeServices.reportTextFormatter = reportTextFormatter;
    }

    /**
     * Among ComponentFactory's methods, only createInspectTicketViewModel reads this, together
     * with getGetUserUseCase.
     */
    public static @NonNull ReportTextFormatter getReportTextFormatter() {
        return ShakeServices.reportTextFormatter;
    }

    public static void setMobileSdkMessageMapper(
            final MobileSdkMessageMapper mobileSdkMessageMapper) {
        ShakeServices.mobileSdkMessageMapper = mobileSdkMessageMapper;
    }

    /**
     * Forwarded next to getChatMessageMapper to the ticket chat factory; the two mappers are
     * separate services with separate setters.
     */
    public static @NonNull MobileSdkMessageMapper getMobileSdkMessageMapper() {
        return ShakeServices.mobileSdkMessageMapper;
    }

    public static void setChatMessageMapper(final ChatMessageMapper chatMessageMapper) {
        ShakeServices.chatMessageMapper = chatMessageMapper;
    }

    /**
     * The stored ChatMessageMapper has no fields, so one shared instance can serve every ticket
     * screen.
     */
    public static ChatMessageMapper getChatMessageMapper() {
        return ShakeServices.chatMessageMapper;
    }

    public static void setTicketRowBuilder(
            final TicketRowBuilder ticketRowBuilder) {
        ShakeServices.ticketRowBuilder = ticketRowBuilder;
    }

    /**
     * createHomeViewModel reads this together with the ticket item mapper, the pending tickets
     * source and the observe tickets use case.
     */
    public static @NonNull TicketRowBuilder getTicketRowBuilder() {
        return ShakeServices.ticketRowBuilder;
    }

    public static void setChatNotificationSyncer(
            final ChatNotificationSyncer chatNotificationSyncer) {
        ShakeServices.chatNotificationSyncer = chatNotificationSyncer;
    }

    /**
     * The one instance is handed to both the home and the ticket chat factories, so both screens
     * share it.
     */
    public static @NonNull ChatNotificationSyncer getChatNotificationSyncer() {
        return ShakeServices.chatNotificationSyncer;
    }

    public static void setCreateTicketUseCase(
            final CreateTicketUseCase createTicketUseCase) {
        ShakeServices.createTicketUseCase = createTicketUseCase;
    }

    /**
     * Only the chat factory receives this; the ticket chat factory gets getSendTicketUseCase
     * instead.
     */
    public static @NonNull CreateTicketUseCase getCreateTicketUseCase() {
        return ShakeServices.createTicketUseCase;
    }

    public static void setClearChatNotificationsUseCase(
            final ClearChatNotificationsUseCase clearChatNotificationsUseCase) {
        ShakeServices.clearChatNotificationsUseCase = clearChatNotificationsUseCase;
    }

    public static @NonNull ClearChatNotificationsUseCase getClearChatNotificationsUseCase() {
        return ShakeServices.clearChatNotificationsUseCase;
    }

    public static void setAuthenticateAppUseCase(
            final AuthenticateAppUseCase authenticateAppUseCase) {
        ShakeServices.authenticateAppUseCase = authenticateAppUseCase;
    }

    public static @NonNull AuthenticateAppUseCase getAuthenticateAppUseCase() {
        return ShakeServices.authenticateAppUseCase;
    }

    /**
     * Like getClearChatNotificationsUseCase, getResendChatMessageUseCase and
     * getMarkTicketReadUseCase, this goes only to createTicketViewModel.
     */
    public static @NonNull SendTicketUseCase getSendTicketUseCase() {
        return ShakeServices.sendTicketUseCase;
    }

    public static void setSendTicketUseCase(
            final SendTicketUseCase sendTicketUseCase) {
        ShakeServices.sendTicketUseCase = sendTicketUseCase;
    }

    public static void setResendChatMessageUseCase(final ResendChatMessageUseCase resendChatMessageUseCase) {
        ShakeServices.resendChatMessageUseCase = resendChatMessageUseCase;
    }

    /**
     * createTicketViewModel forwards this unchecked, and it may be null before setResendChatMessageUseCase.
     */
    public static ResendChatMessageUseCase getResendChatMessageUseCase() {
        return ShakeServices.resendChatMessageUseCase;
    }

    public static void setMarkTicketReadUseCase(
            final MarkTicketReadUseCase markTicketReadUseCase) {
        ShakeServices.markTicketReadUseCase = markTicketReadUseCase;
    }

    public static @NonNull MarkTicketReadUseCase getMarkTicketReadUseCase() {
        return ShakeServices.markTicketReadUseCase;
    }

    public static void setHasUnreadTicketsUseCase(final HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        ShakeServices.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    /**
     * Read by six of the seven view model factory methods in ComponentFactory, each time one of
     * them runs.
     */
    public static @NonNull HasUnreadTicketsUseCase getHasUnreadTicketsUseCase() {
        return ShakeServices.hasUnreadTicketsUseCase;
    }

    public static void setAttachmentRepository(
            final @NotNull AttachmentRepository attachmentRepository) {
        ShakeServices.attachmentRepository = attachmentRepository;
    }

    public static @NonNull AttachmentRepository getAttachmentRepository() {
        return ShakeServices.attachmentRepository;
    }

    public static void setTicketItemMapper(final TicketItemMapper ticketItemMapper) {
        ShakeServices.ticketItemMapper = ticketItemMapper;
    }

    /**
     * This may be null. createHomeViewModel forwards it without a check.
     */
    public static TicketItemMapper getTicketItemMapper() {
        return ShakeServices.ticketItemMapper;
    }

    public static void setChatNotificationHandler(
            final ChatNotificationHandler chatNotificationHandler) {
        ShakeServices.chatNotificationHandler = chatNotificationHandler;
    }

    public static @NonNull ChatNotificationHandler getChatNotificationHandler() {
        return ShakeServices.chatNotificationHandler;
    }

    public static void setGetTicketUseCase(final GetTicketUseCase getTicketUseCase) {
        ShakeServices.getTicketUseCase = getTicketUseCase;
    }

    /**
     * createTicketViewModel passes this next to getObserveTicketUseCase; setting only one of the
     * two leaves the other null in that factory.
     */
    public static @NonNull GetTicketUseCase getGetTicketUseCase() {
        return ShakeServices.getTicketUseCase;
    }

    public static void setGetUserUseCase(final GetUserUseCase getUserUseCase) {
        ShakeServices.getUserUseCase = getUserUseCase;
    }

    /**
     * createInspectTicketViewModel reads this, while the chat and home factories read
     * getObserveUserUseCase instead.
     */
    public static @NonNull GetUserUseCase getGetUserUseCase() {
        return ShakeServices.getUserUseCase;
    }

    public static void setObserveTicketUseCase(final ObserveTicketUseCase observeTicketUseCase) {
        ShakeServices.observeTicketUseCase = observeTicketUseCase;
    }

    public static @NonNull ObserveTicketUseCase getObserveTicketUseCase() {
        return ShakeServices.observeTicketUseCase;
    }

    public static void setObserveTicketsUseCase(final ObserveTicketsUseCase observeTicketsUseCase) {
        ShakeServices.observeTicketsUseCase = observeTicketsUseCase;
    }

    public static @NonNull ObserveTicketsUseCase getObserveTicketsUseCase() {
        return ShakeServices.observeTicketsUseCase;
    }

    public static @NonNull PendingTicketsSource getPendingTicketsSource() {
        return ShakeServices.pendingTicketsSource;
    }

    public static void setPendingTicketsSource(final PendingTicketsSource pendingTicketsSource) {
        ShakeServices.pendingTicketsSource = pendingTicketsSource;
    }

    /**
     * Unannotated, unlike most getters around it; createTicketViewModel forwards whatever this
     * holds.
     */
    public static ParticipantsRepository getParticipantsRepository() {
        return ShakeServices.participantsRepository;
    }

    public static void setParticipantsRepository(final ParticipantsRepository participantsRepository) {
        ShakeServices.participantsRepository = participantsRepository;
    }

    /**
     * Both createChatViewModel and createHomeViewModel read this, so it must be set before
     * either runs.
     */
    public static @NonNull ObserveUserUseCase getObserveUserUseCase() {
        return ShakeServices.observeUserUseCase;
    }

    public static void setObserveUserUseCase(
            final ObserveUserUseCase observeUserUseCase) {
        ShakeServices.observeUserUseCase = observeUserUseCase;
    }

    public static void setUserController(
            final UserController userController) {
        ShakeServices.userController = userController;
    }

    public static @NonNull UserController getUserController() {
        return ShakeServices.userController;
    }

    public static void setSetFirebaseTokenUseCase(final SetFirebaseTokenUseCase setFirebaseTokenUseCase) {
        ShakeServices.setFirebaseTokenUseCase = setFirebaseTokenUseCase;
    }

    public static @NonNull SetFirebaseTokenUseCase getSetFirebaseTokenUseCase() {
        return ShakeServices.setFirebaseTokenUseCase;
    }

    /**
     * createHomeViewModel reads this each time it runs, so a replacement applies to later
     * view models only.
     */
    public static @NonNull GenerateShakeReportUseCase getGenerateShakeReportUseCase() {
        return generateShakeReportUseCase;
    }

    public static void setGenerateShakeReportUseCase(
            GenerateShakeReportUseCase generateShakeReportUseCase) {
        ShakeServices.generateShakeReportUseCase = generateShakeReportUseCase;
    }

    /**
     * ShakeButtonController takes its ShakeLauncher as a constructor argument into a final field,
     * so replacing this value does not change a controller already built.
     */
    public static @NonNull ShakeLauncher getShakeLauncher() {
        return shakeLauncher;
    }

    public static void setShakeLauncher(final ShakeLauncher shakeLauncher) {
        ShakeServices.shakeLauncher = shakeLauncher;
    }

    public static void setRecordingController(
            final RecordingController recordingController) {
        ShakeServices.recordingController = recordingController;
    }

    /**
     * Holds a RecordingController, a separate type from the ScreenRecordingManager in
     * recordingSession; the two are set independently.
     */
    public static RecordingController getRecordingController() {
        return ShakeServices.recordingController;
    }

    public static void setActivityHistoryExporter(ActivityHistoryExporter activityHistoryExporter) {
        ShakeServices.activityHistoryExporter = activityHistoryExporter;
    }

    /**
     * This may be null. createActivityHistoryViewModel passes it directly into the factory.
     */
    public static ActivityHistoryExporter getActivityHistoryExporter() {
        return activityHistoryExporter;
    }

    public static void setAttachmentSource(
            final AttachmentSource attachmentSource) {
        ShakeServices.attachmentSource = attachmentSource;
    }

    /**
     * createNewTicketViewModel forwards this value, null included.
     */
    public static AttachmentSource getAttachmentSource() {
        return attachmentSource;
    }

    public static void setRecordingSession(ScreenRecordingManager recordingSession) {
        ShakeServices.recordingSession = recordingSession;
    }

    /**
     * A ShakeButtonController keeps the ScreenRecordingManager it was built with, so setting a new
     * one here does not reach an existing controller.
     */
    public static ScreenRecordingManager getRecordingSession() {
        return recordingSession;
    }

    public static void setLogExportCallback(final LogExportCallback logExportCallback) {
        ShakeServices.logExportCallback = logExportCallback;
    }

    /**
     * createLogExportViewModel forwards this value, null included.
     */
    public static LogExportCallback getLogExportCallback() {
        return logExportCallback;
    }

    public static void setUnreadMessagesCounter(final UnreadMessagesCounter unreadMessagesCounter) {
        ShakeServices.unreadMessagesCounter = unreadMessagesCounter;
    }

    public static UnreadMessagesCounter getUnreadMessagesCounter() {
        return unreadMessagesCounter;
    }

    public static ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public static void setViewModelStore(ViewModelStore viewModelStore) {
        ShakeServices.viewModelStore = viewModelStore;
    }

    public static void setThemeLoader(final ShakeThemeLoader themeLoader) {
        ShakeServices.themeLoader = themeLoader;
    }

    public static ShakeThemeLoader getThemeLoader() {
        return ShakeServices.themeLoader;
    }

    public static void setShakeAppState(final ShakeAppState shakeAppState) {
        ShakeServices.shakeAppState = shakeAppState;
    }

    public static ShakeAppState getShakeAppState() {
        return shakeAppState;
    }

    public static void setReportBuilder(final ReportBuilder reportBuilder) {
        ShakeServices.reportBuilder = reportBuilder;
    }

    /**
     * Used by createNewTicketViewModel together with getAttachmentSource and the form from the
     * report configuration.
     */
    public static ReportBuilder getReportBuilder() {
        return reportBuilder;
    }

    public static void setPrivacyFilter(final PrivacyFilter privacyFilter) {
        ShakeServices.privacyFilter = privacyFilter;
    }

    /** Private views and the event filters the app set; null before start. */
    public static PrivacyFilter getPrivacyFilter() {
        return privacyFilter;
    }

    // The following setters accept an instance without storing it.

    public static void setReportListener(final ReportListener reportListener) {}

    public static void setConsoleLogsManager(final ConsoleLogsManager consoleLogsManager) {}

    public static void setShakeReportCollector(final ShakeReportCollector shakeReportCollector) {}

    public static void setActionHandler(final ActionHandler actionHandler) {}

    public static void setActivityEventsManager(final ActivityEventsManager activityEventsManager) {}

    public static void setUserRepository(final UserRepository userRepository) {}

    public static void setUpdateUserMetadataUseCase(final UpdateUserMetadataUseCase updateUserMetadataUseCase) {}

    public static void setRegisterUserUseCase(final RegisterUserUseCase registerUserUseCase) {}

    public static void setAuthRepository(final AuthRepository authRepository) {}

    /**
     * ShakeButtonController receives its CurrentActivityHolder through its constructor, not
     * through this class.
     */
    public static void setCurrentActivityHolder(final CurrentActivityHolder currentActivityHolder) {}

    public static void setEventSink(final EventSink eventSink) {}

    public static void setLocalDataStore(final LocalDataStore localDataStore) {}

    public static void setSyncUserUseCase(final SyncUserUseCase syncUserUseCase) {}

    public static void setConfigLoader(final ConfigLoader configLoader) {}

    public static void setConfigListener(final ConfigListener configListener) {}

    public static void setSettingsListener(final SettingsListener settingsListener) {}

    public static void setStateListener(final StateListener stateListener) {}

    public static void setUnregisterUserUseCase(final UnregisterUserUseCase unregisterUserUseCase) {}

    public static void setSendShakeReportUseCase(final SendShakeReportUseCase sendShakeReportUseCase) {}

    public static void setUpdateUserIdUseCase(final UpdateUserIdUseCase updateUserIdUseCase) {}

    public static void setRegisterAppUseCase(final RegisterAppUseCase registerAppUseCase) {}

    public static void setThemeListener(final ThemeListener themeListener) {}

    public static void setScreenListener(final ScreenListener screenListener) {}
}
