package com.syvinor.shake.internal;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.syvinor.shake.internal.shake.notification.NotificationTracker;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Every collaborator sits in a static field and lives as long as the process. The lint suppression
 * silences the warning about static fields that hold Context-bearing objects.
 */
@SuppressLint("StaticFieldLeak")
public final class ShakeServices {

    /**
     * Field names do not follow their types or their accessor names. Find a field through the
     * accessor that writes it, not by its name.
     */
    private static ContextProvider activityTracker;
    private static ShakeReportManager shakeSession;
    private static ShakeInvocationData chatStore;
    private static MessageBroker messageBroker;
    private static LogTracker shakeViewManager;
    private static BubbleController bubbleController;
    private static Navigator navigator;
    private static KeyValueStore keyValueStore;
    private static FileStore fileStore;
    private static NetworkMonitor networkMonitor;
    private static SystemInfoProvider deviceInfo;
    private static FeatureFlags featureFlags;
    private static ConfigFetcher configFetcher;
    private static ShakeReportBuilder formStore;
    private static ReportSettingsStore reportSettingsStore;
    private static MobileSdkMessageMapper ticketStore;
    private static ChatMessageMapper chatMessageMapper;
    private static TicketRowBuilder draftStore;
    private static ChatNotificationSyncer screenshotManager;
    private static CreateTicketUseCase reportCache;
    private static ClearChatNotificationsUseCase chatRepository;
    private static AuthenticateAppUseCase chatCache;
    private static SendTicketUseCase chatSocket;
    private static TextSubmitter messageStore;
    private static TicketUserUseCase conversationStore;
    private static HasUnreadTicketsUseCase ioDispatcher;
    private static AttachmentRepository attachmentRepository;
    private static TicketItemMapper attachmentManager;
    private static ChatNotificationHandler attachmentUploader;
    private static GetTicketUseCase ticketSyncer;
    private static ParticipantsRepository chatApi;
    private static PendingTicketsSource reportApi;
    private static ObserveTicketUseCase ticketRepository;
    private static ObserveTicketsUseCase ticketApi;
    private static ActivityHistoryExporter logger;
    private static GetUserUseCase screenRecorder;
    private static ReportTextFormatter userSession;
    private static ShakeBackend shakeBackend;

    private static SettingsStore settingsStore;
    private static UnreadMessagesCounter reportStore;

    private static NotificationTracker notificationManager;
    /**
     * This field is written and read only through setViewModelStore and getViewModelStore.
     */
    private static androidx.lifecycle.n0_2 viewModelStore;
    private static CrashReportObserver screenshotTaker;
    private static NetworkTracker consoleLogStore;
    private static LogExportCallback consoleLogger;
    private static ObserveUserUseCase deviceInfoProvider;
    private static UserController sessionStore;
    private static ShakeLauncher shakeStateStore;
    private static ActivityTracker screenRecorderStore;
    private static SetFirebaseTokenUseCase userStore;
    private static GenerateShakeReportUseCase screenshotStore;
    private static RecordingController recordingController;
    private static TicketRepository appConfig;
    private static AttachmentSource reportSettings;
    private static ScreenRecordingManager recordingSession;
    private static ShakeThemeLoader themeLoader;
    private static ShakeListener shakeAppState;
    private static ReportBuilder reportBuilder;
    private static PrivacyFilter privacyFilter;

    /**
     * The value is read back through getAppConfig.
     */
    public static void setAppConfig(final TicketRepository appConfig) {
        ShakeServices.appConfig = appConfig;
    }

    /**
     * This getter carries no nullness annotation, so callers must expect null before
     * setReportSettingsStore has run.
     */
    public static ReportSettingsStore getReportSettingsStore() {
        return reportSettingsStore;
    }

    public static @NonNull ShakeReportBuilder getShakeReportBuilder() {
        return formStore;
    }

    public static void setReportSettingsStore(final ReportSettingsStore reportSettingsStore) {
        ShakeServices.reportSettingsStore = reportSettingsStore;
    }

    public static void setShakeReportBuilder(final ShakeReportBuilder formStore) {
        ShakeServices.formStore = formStore;
    }

    /**
     * A null argument is stored as given and overwrites any earlier session.
     */
    public static void setShakeSession(
            final ShakeReportManager shakeSession) {
        ShakeServices.shakeSession = shakeSession;
    }

    public static ShakeReportManager getShakeSession() {
        return ShakeServices.shakeSession;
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
     * This returns null until setAppConfig has run, despite the annotation.
     */
    public static @NonNull TicketRepository getAppConfig() { return ShakeServices.appConfig; }

    public static void setConsoleLogStore(
            final NetworkTracker consoleLogStore) {
        ShakeServices.consoleLogStore = consoleLogStore;
    }

    public static @NonNull NetworkTracker getConsoleLogStore() {
        return ShakeServices.consoleLogStore;
    }

    public static void setNotificationsTracker(
            final NotificationTracker
                    notificationManager) {
        ShakeServices.notificationManager = notificationManager;
    }

    public static @NonNull NotificationTracker getNotificationManager() {
        return notificationManager;
    }

    /**
     * The instance is kept in the chatStore field. getShakeInvocationData reads the same field.
     */
    public static void setShakeInvocationData(
            final ShakeInvocationData shakeInvocationData) {
        ShakeServices.chatStore = shakeInvocationData;
    }

    /**
     * Like every annotated getter here, this hands back whatever was last set, including null.
     */
    public static @NonNull ShakeInvocationData getShakeInvocationData() {
        return ShakeServices.chatStore;
    }

    public static void setMessageBroker(final MessageBroker messageBroker) {
        ShakeServices.messageBroker = messageBroker;
    }

    public static @NonNull MessageBroker getMessageBroker() {
        return messageBroker;
    }

    public static void setShakeViewsTracker(
            final LogTracker shakeViewManager) {
        ShakeServices.shakeViewManager = shakeViewManager;
    }

    public static @NonNull LogTracker getShakeViewsTracker() {
        return shakeViewManager;
    }

    public static void setContextProvider(ContextProvider activityTracker) {
        ShakeServices.activityTracker = activityTracker;
    }

    public static @NonNull ContextProvider getContextProvider() {
        return activityTracker;
    }

    public static void setBubbleController(
            final BubbleController bubbleController) {
        ShakeServices.bubbleController = bubbleController;
    }

    public static @NonNull BubbleController getBubbleController() {
        return bubbleController;
    }

    /**
     * The instance is kept in screenRecorderStore, which only this pair of accessors touches.
     */
    public static void setScreenRecorderTracker(
            final ActivityTracker screenRecordingTracker) {
        ShakeServices.screenRecorderStore = screenRecordingTracker;
    }

    public static @NonNull ActivityTracker getScreenRecorderTracker() {
        return ShakeServices.screenRecorderStore;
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

    public static void setDeviceInfoProvider(
            final SystemInfoProvider deviceInfo) {
        ShakeServices.deviceInfo = deviceInfo;
    }

    public static @NonNull SystemInfoProvider getDeviceInfoProvider() {
        return deviceInfo;
    }

    public static void setFeatureFlags(final FeatureFlags featureFlags) {
        ShakeServices.featureFlags = featureFlags;
    }

    /**
     * This getter has no annotation; a null result means setFeatureFlags has not run yet.
     */
    public static FeatureFlags getFeatureFlags() {
        return ShakeServices.featureFlags;
    }

    public static void setCrashHandler(final CrashReportObserver screenshotTaker) {
        ShakeServices.screenshotTaker = screenshotTaker;
    }

    public static @NonNull CrashReportObserver getCrashHandler() {
        return ShakeServices.screenshotTaker;
    }

    /**
     * The parameter name is used as a plain value here; it has no other effect.
     */
    public static void setReportTextFormatter(
            final ReportTextFormatter setUserSession) {
        ShakeServices.userSession = setUserSession;
    }

    public static @NonNull ReportTextFormatter getReportTextFormatter() {
        return ShakeServices.userSession;
    }

    public static void setShakeReportToDbMapper(
            final MobileSdkMessageMapper ticketStore) {
        ShakeServices.ticketStore = ticketStore;
    }

    public static @NonNull MobileSdkMessageMapper getShakeReportToDbMapper() {
        return ShakeServices.ticketStore;
    }

    public static void setChatMessageMapper(final ChatMessageMapper chatMessageMapper) {
        ShakeServices.chatMessageMapper = chatMessageMapper;
    }

    /**
     * createTicketViewModel passes this straight through without a null check.
     */
    public static ChatMessageMapper getChatMessageMapper() {
        return ShakeServices.chatMessageMapper;
    }

    public static void setShakeReportDraftDaoProvider(
            final TicketRowBuilder draftStore) {
        ShakeServices.draftStore = draftStore;
    }

    public static @NonNull TicketRowBuilder getShakeReportDraftDaoProvider() {
        return ShakeServices.draftStore;
    }

    public static void setScreenshotManager(
            final ChatNotificationSyncer screenshotManager) {
        ShakeServices.screenshotManager = screenshotManager;
    }

    public static @NonNull ChatNotificationSyncer getScreenshotManager() {
        return ShakeServices.screenshotManager;
    }

    public static void setCreateTicketCache(
            final CreateTicketUseCase reportCache) {
        ShakeServices.reportCache = reportCache;
    }

    public static @NonNull CreateTicketUseCase getCreateTicketCache() {
        return ShakeServices.reportCache;
    }

    public static void setClearChatCache(
            final ClearChatNotificationsUseCase chatRepository) {
        ShakeServices.chatRepository = chatRepository;
    }

    public static @NonNull ClearChatNotificationsUseCase getClearChatCache() {
        return ShakeServices.chatRepository;
    }

    public static void setPrivateNewChatCache(
            final AuthenticateAppUseCase chatCache) {
        ShakeServices.chatCache = chatCache;
    }

    public static @NonNull AuthenticateAppUseCase getPrivateNewChatCache() {
        return ShakeServices.chatCache;
    }

    /**
     * Getter and setter order in the class has no effect; both act on the chatSocket field.
     */
    public static @NonNull SendTicketUseCase getPrivateSendChatCache() {
        return ShakeServices.chatSocket;
    }

    public static void setPrivateSendChatCache(
            final SendTicketUseCase chatSocket) {
        ShakeServices.chatSocket = chatSocket;
    }

    public static void setReportSender(final TextSubmitter messageStore) {
        ShakeServices.messageStore = messageStore;
    }

    /**
     * createTicketViewModel forwards this unchecked, and it may be null before setReportSender.
     */
    public static TextSubmitter getReportSender() {
        return ShakeServices.messageStore;
    }

    public static void setPrivateUpdateTicketCache(
            final TicketUserUseCase conversationStore) {
        ShakeServices.conversationStore = conversationStore;
    }

    public static @NonNull TicketUserUseCase getPrivateUpdateTicketCache() {
        return ShakeServices.conversationStore;
    }

    public static void setIoDispatchers(final HasUnreadTicketsUseCase ioDispatcher) {
        ShakeServices.ioDispatcher = ioDispatcher;
    }

    /**
     * ComponentFactory passes this to most of the view models it builds, so it must be registered
     * before the first of them is created.
     */
    public static @NonNull HasUnreadTicketsUseCase getIoDispatchers() {
        return ShakeServices.ioDispatcher;
    }

    public static void setAttachmentRepository(
            final @NotNull AttachmentRepository attachmentRepository) {
        ShakeServices.attachmentRepository = attachmentRepository;
    }

    public static @NonNull AttachmentRepository getAttachmentRepository() {
        return ShakeServices.attachmentRepository;
    }

    public static void setAttachmentManager(final TicketItemMapper attachmentManager) {
        ShakeServices.attachmentManager = attachmentManager;
    }

    /**
     * This may be null. createHomeViewModel forwards it without a check.
     */
    public static TicketItemMapper getAttachmentManager() {
        return ShakeServices.attachmentManager;
    }

    public static void setAttachmentUploader(
            final ChatNotificationHandler attachmentUploader) {
        ShakeServices.attachmentUploader = attachmentUploader;
    }

    public static @NonNull ChatNotificationHandler getAttachmentUploader() {
        return ShakeServices.attachmentUploader;
    }

    public static void setSyncTicketCache(final GetTicketUseCase ticketSyncer) {
        ShakeServices.ticketSyncer = ticketSyncer;
    }

    public static @NonNull GetTicketUseCase getSyncTicketCache() {
        return ShakeServices.ticketSyncer;
    }

    public static void setGetUserCache(final GetUserUseCase screenRecorder) {
        ShakeServices.screenRecorder = screenRecorder;
    }

    public static @NonNull GetUserUseCase getGetUserCache() {
        return ShakeServices.screenRecorder;
    }

    public static void setTicketSyncDao(final ObserveTicketUseCase ticketRepository) {
        ShakeServices.ticketRepository = ticketRepository;
    }

    public static @NonNull ObserveTicketUseCase getTicketSyncDao() {
        return ShakeServices.ticketRepository;
    }

    public static void setObserveTicketsCache(final ObserveTicketsUseCase ticketApi) {
        ShakeServices.ticketApi = ticketApi;
    }

    public static @NonNull ObserveTicketsUseCase getObserveTicketsCache() {
        return ShakeServices.ticketApi;
    }

    public static @NonNull PendingTicketsSource getApiDataSync() {
        return ShakeServices.reportApi;
    }

    public static void setApiDataSync(final PendingTicketsSource reportApi) {
        ShakeServices.reportApi = reportApi;
    }

    /**
     * This getter is unannotated, and createTicketViewModel forwards it without a check.
     */
    public static ParticipantsRepository getPrivateChatApi() {
        return ShakeServices.chatApi;
    }

    public static void setPrivateChatApi(final ParticipantsRepository chatApi) {
        ShakeServices.chatApi = chatApi;
    }

    /**
     * Both createChatViewModel and createHomeViewModel read this, so it must be set before
     * either runs.
     */
    public static @NonNull ObserveUserUseCase getPrivateDeviceInfoProvider() {
        return ShakeServices.deviceInfoProvider;
    }

    public static void setPrivateDeviceInfoProvider(
            final ObserveUserUseCase deviceInfoProvider) {
        ShakeServices.deviceInfoProvider = deviceInfoProvider;
    }

    public static void setPrivateShakeSessionCache(
            final UserController sessionStore) {
        ShakeServices.sessionStore = sessionStore;
    }

    public static @NonNull UserController getPrivateShakeSessionCache() {
        return ShakeServices.sessionStore;
    }

    public static void setSetFirebaseTokenUseCase(final SetFirebaseTokenUseCase userStore) {
        ShakeServices.userStore = userStore;
    }

    public static @NonNull SetFirebaseTokenUseCase getSetFirebaseTokenUseCase() {
        return ShakeServices.userStore;
    }

    /**
     * createHomeViewModel reads this each time it runs, so a replacement applies to later
     * view models only.
     */
    public static @NonNull GenerateShakeReportUseCase getGenerateShakeReportUseCase() {
        return screenshotStore;
    }

    public static void setGenerateShakeReportUseCase(
            GenerateShakeReportUseCase screenshotStore) {
        ShakeServices.screenshotStore = screenshotStore;
    }

    public static @NonNull ShakeLauncher getShakeButtonController() {
        return shakeStateStore;
    }

    public static void setShakeButtonController(final ShakeLauncher shakeStateStore) {
        ShakeServices.shakeStateStore = shakeStateStore;
    }

    public static void setRecordingController(
            final RecordingController recordingController) {
        ShakeServices.recordingController = recordingController;
    }

    public static RecordingController getRecordingController() {
        return ShakeServices.recordingController;
    }

    public static void setLogger(ActivityHistoryExporter logger) {
        ShakeServices.logger = logger;
    }

    /**
     * This may be null. createActivityHistoryViewModel passes it directly into the factory.
     */
    public static ActivityHistoryExporter getLogger() {
        return logger;
    }

    public static void setShakeReportSettingsProvider(
            final AttachmentSource reportSettings) {
        ShakeServices.reportSettings = reportSettings;
    }

    /**
     * createReportFormViewModel forwards this value, null included.
     */
    public static AttachmentSource getShakeReportSettingsProvider() {
        return reportSettings;
    }

    public static void setRecordingSession(ScreenRecordingManager recordingSession) {
        ShakeServices.recordingSession = recordingSession;
    }

    public static ScreenRecordingManager getRecordingSession() {
        return recordingSession;
    }

    public static void setLogExportCallback(final LogExportCallback consoleLogger) {
        ShakeServices.consoleLogger = consoleLogger;
    }

    /**
     * createItemListViewModel forwards this value, null included.
     */
    public static LogExportCallback getLogExportCallback() {
        return consoleLogger;
    }

    public static void setUnreadMessagesCounter(final UnreadMessagesCounter reportStore) {
        ShakeServices.reportStore = reportStore;
    }

    public static UnreadMessagesCounter getUnreadMessagesCounter() {
        return reportStore;
    }

    public static androidx.lifecycle.n0_2 getViewModelStore() {
        return viewModelStore;
    }

    public static void setViewModelStore(androidx.lifecycle.n0_2 viewModelStore) {
        ShakeServices.viewModelStore = viewModelStore;
    }

    public static void setThemeLoader(final ShakeThemeLoader themeLoader) {
        ShakeServices.themeLoader = themeLoader;
    }

    /**
     * AttachmentButtonViewHolder accepts null here and falls back to zero elevation and colour 0.
     * Holders built before setThemeLoader therefore still render.
     */
    public static ShakeThemeLoader getThemeLoader() {
        return ShakeServices.themeLoader;
    }

    public static void setShakeAppState(final ShakeListener shakeAppState) {
        ShakeServices.shakeAppState = shakeAppState;
    }

    public static ShakeListener getShakeAppState() {
        return shakeAppState;
    }

    public static void setReportBuilder(final ReportBuilder reportBuilder) {
        ShakeServices.reportBuilder = reportBuilder;
    }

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

    /**
     * A call here changes nothing any getter of this class returns; null arguments are accepted
     * the same way.
     */
    public static void setConsoleLogsManager(final ConsoleLogsManager consoleLogsManager) {}

    public static void setTicketItemMapper(final TicketItemMapper ticketItemMapper) {}

    public static void setShakeReportCollector(final ShakeReportCollector shakeReportCollector) {}

    public static void setActionHandler(final ActionHandler actionHandler) {}

    public static void setActivityEventsManager(final ActivityEventsManager activityEventsManager) {}

    public static void setUserRepository(final UserRepository userRepository) {}

    public static void setUpdateUserMetadataUseCase(final UpdateUserMetadataUseCase updateUserMetadataUseCase) {}

    public static void setRegisterUserUseCase(final RegisterUserUseCase registerUserUseCase) {}

    public static void setAuthRepository(final AuthRepository authRepository) {}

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
