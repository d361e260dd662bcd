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
 * Every collaborator sits in a static field and lives as long as the process. The lint suppression
 * silences the warning about static fields that hold Context-bearing objects.
 */
@SuppressLint("StaticFieldLeak")
public final class ShakeServices {

    private static ContextProvider contextProvider;
    private static ShakeReportManager shakeSession;
    private static ShakeInvocationData shakeInvocationData;
    private static MessageBroker messageBroker;
    private static LogTracker shakeViewsTracker;
    private static BubbleController bubbleController;
    private static Navigator navigator;
    private static KeyValueStore keyValueStore;
    private static FileStore fileStore;
    private static NetworkMonitor networkMonitor;
    private static SystemInfoProvider deviceInfo;
    private static FeatureFlags featureFlags;
    private static ConfigFetcher configFetcher;
    private static ShakeReportBuilder shakeReportBuilder;
    private static ReportSettingsStore reportSettingsStore;
    private static MobileSdkMessageMapper shakeReportToDbMapper;
    private static ChatMessageMapper chatMessageMapper;
    private static TicketRowBuilder shakeReportDraftDaoProvider;
    private static ChatNotificationSyncer screenshotManager;
    private static CreateTicketUseCase createTicketCache;
    private static ClearChatNotificationsUseCase clearChatCache;
    private static AuthenticateAppUseCase privateNewChatCache;
    private static SendTicketUseCase privateSendChatCache;
    private static TextSubmitter reportSender;
    private static TicketUserUseCase privateUpdateTicketCache;
    private static HasUnreadTicketsUseCase ioDispatcher;
    private static AttachmentRepository attachmentRepository;
    private static TicketMapper2 attachmentManager;
    private static ChatNotificationHandler attachmentUploader;
    private static GetTicketUseCase syncTicketCache;
    private static ParticipantsRepository chatApi;
    private static PendingTicketsSource apiDataSync;
    private static TicketRepository2 ticketRepository;
    private static ObserveTicketsUseCase observeTicketsCache;
    private static ActivityHistoryExporter logger;
    private static GetUserUseCase getUserUseCase;
    private static ReportTextFormatter reportTextFormatter;
    private static ShakeBackend shakeBackend;

    private static SettingsStore settingsStore;
    private static UnreadMessagesCounter unreadMessagesCounter;

    private static NotificationTracker notificationManager;
    /**
     * This field is written and read only through setViewModelStore and getViewModelStore.
     */
    private static ViewModelStore viewModelStore;
    private static CrashReportObserver crashHandler;
    private static NetworkTracker consoleLogStore;
    private static LogExportCallback logExportCallback;
    private static UserRepository2 deviceInfoProvider;
    private static UserController privateShakeSessionCache;
    private static ShakeLauncher shakeButtonController;
    private static ActivityTracker screenRecorderTracker;
    private static SetFirebaseTokenUseCase setFirebaseTokenUseCase;
    private static GenerateShakeReportUseCase generateShakeReportUseCase;
    private static RecordingController recordingController;
    private static TicketRepository appConfig;
    private static AttachmentSource shakeReportSettingsProvider;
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
        return shakeReportBuilder;
    }

    public static void setReportSettingsStore(final ReportSettingsStore reportSettingsStore) {
        ShakeServices.reportSettingsStore = reportSettingsStore;
    }

    public static void setShakeReportBuilder(final ShakeReportBuilder shakeReportBuilder) {
        ShakeServices.shakeReportBuilder = shakeReportBuilder;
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
     * The instance is kept in the shakeInvocationData field. getShakeInvocationData reads the same
     * field.
     */
    public static void setShakeInvocationData(
            final ShakeInvocationData shakeInvocationData) {
        ShakeServices.shakeInvocationData = shakeInvocationData;
    }

    /**
     * Like every annotated getter here, this hands back whatever was last set, including null.
     */
    public static @NonNull ShakeInvocationData getShakeInvocationData() {
        return ShakeServices.shakeInvocationData;
    }

    public static void setMessageBroker(final MessageBroker messageBroker) {
        ShakeServices.messageBroker = messageBroker;
    }

    public static @NonNull MessageBroker getMessageBroker() {
        return messageBroker;
    }

    public static void setShakeViewsTracker(
            final LogTracker shakeViewsTracker) {
        ShakeServices.shakeViewsTracker = shakeViewsTracker;
    }

    public static @NonNull LogTracker getShakeViewsTracker() {
        return shakeViewsTracker;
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

    /**
     * The instance is kept in screenRecorderTracker, which only this pair of accessors touches.
     */
    public static void setScreenRecorderTracker(
            final ActivityTracker screenRecordingTracker) {
        ShakeServices.screenRecorderTracker = screenRecordingTracker;
    }

    public static @NonNull ActivityTracker getScreenRecorderTracker() {
        return ShakeServices.screenRecorderTracker;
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

    public static void setCrashHandler(final CrashReportObserver crashHandler) {
        ShakeServices.crashHandler = crashHandler;
    }

    public static @NonNull CrashReportObserver getCrashHandler() {
        return ShakeServices.crashHandler;
    }

    public static void setReportTextFormatter(
            final ReportTextFormatter reportTextFormatter) {
        ShakeServices.reportTextFormatter = reportTextFormatter;
    }

    public static @NonNull ReportTextFormatter getReportTextFormatter() {
        return ShakeServices.reportTextFormatter;
    }

    public static void setShakeReportToDbMapper(
            final MobileSdkMessageMapper shakeReportToDbMapper) {
        ShakeServices.shakeReportToDbMapper = shakeReportToDbMapper;
    }

    public static @NonNull MobileSdkMessageMapper getShakeReportToDbMapper() {
        return ShakeServices.shakeReportToDbMapper;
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
            final TicketRowBuilder shakeReportDraftDaoProvider) {
        ShakeServices.shakeReportDraftDaoProvider = shakeReportDraftDaoProvider;
    }

    public static @NonNull TicketRowBuilder getShakeReportDraftDaoProvider() {
        return ShakeServices.shakeReportDraftDaoProvider;
    }

    public static void setScreenshotManager(
            final ChatNotificationSyncer screenshotManager) {
        ShakeServices.screenshotManager = screenshotManager;
    }

    public static @NonNull ChatNotificationSyncer getScreenshotManager() {
        return ShakeServices.screenshotManager;
    }

    public static void setCreateTicketCache(
            final CreateTicketUseCase createTicketCache) {
        ShakeServices.createTicketCache = createTicketCache;
    }

    public static @NonNull CreateTicketUseCase getCreateTicketCache() {
        return ShakeServices.createTicketCache;
    }

    public static void setClearChatCache(
            final ClearChatNotificationsUseCase clearChatCache) {
        ShakeServices.clearChatCache = clearChatCache;
    }

    public static @NonNull ClearChatNotificationsUseCase getClearChatCache() {
        return ShakeServices.clearChatCache;
    }

    public static void setPrivateNewChatCache(
            final AuthenticateAppUseCase privateNewChatCache) {
        ShakeServices.privateNewChatCache = privateNewChatCache;
    }

    public static @NonNull AuthenticateAppUseCase getPrivateNewChatCache() {
        return ShakeServices.privateNewChatCache;
    }

    /**
     * Getter and setter order in the class has no effect; both act on the privateSendChatCache
     * field.
     */
    public static @NonNull SendTicketUseCase getPrivateSendChatCache() {
        return ShakeServices.privateSendChatCache;
    }

    public static void setPrivateSendChatCache(
            final SendTicketUseCase privateSendChatCache) {
        ShakeServices.privateSendChatCache = privateSendChatCache;
    }

    public static void setReportSender(final TextSubmitter reportSender) {
        ShakeServices.reportSender = reportSender;
    }

    /**
     * createTicketViewModel forwards this unchecked, and it may be null before setReportSender.
     */
    public static TextSubmitter getReportSender() {
        return ShakeServices.reportSender;
    }

    public static void setPrivateUpdateTicketCache(
            final TicketUserUseCase privateUpdateTicketCache) {
        ShakeServices.privateUpdateTicketCache = privateUpdateTicketCache;
    }

    public static @NonNull TicketUserUseCase getPrivateUpdateTicketCache() {
        return ShakeServices.privateUpdateTicketCache;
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

    public static void setAttachmentManager(final TicketMapper2 attachmentManager) {
        ShakeServices.attachmentManager = attachmentManager;
    }

    /**
     * This may be null. createRecordingViewModel forwards it without a check.
     */
    public static TicketMapper2 getAttachmentManager() {
        return ShakeServices.attachmentManager;
    }

    public static void setAttachmentUploader(
            final ChatNotificationHandler attachmentUploader) {
        ShakeServices.attachmentUploader = attachmentUploader;
    }

    public static @NonNull ChatNotificationHandler getAttachmentUploader() {
        return ShakeServices.attachmentUploader;
    }

    public static void setSyncTicketCache(final GetTicketUseCase syncTicketCache) {
        ShakeServices.syncTicketCache = syncTicketCache;
    }

    public static @NonNull GetTicketUseCase getSyncTicketCache() {
        return ShakeServices.syncTicketCache;
    }

    public static void setGetUserCache(final GetUserUseCase getUserUseCase) {
        ShakeServices.getUserUseCase = getUserUseCase;
    }

    public static @NonNull GetUserUseCase getGetUserCache() {
        return ShakeServices.getUserUseCase;
    }

    public static void setTicketSyncDao(final TicketRepository2 ticketRepository) {
        ShakeServices.ticketRepository = ticketRepository;
    }

    public static @NonNull TicketRepository2 getTicketSyncDao() {
        return ShakeServices.ticketRepository;
    }

    public static void setObserveTicketsCache(final ObserveTicketsUseCase observeTicketsCache) {
        ShakeServices.observeTicketsCache = observeTicketsCache;
    }

    public static @NonNull ObserveTicketsUseCase getObserveTicketsCache() {
        return ShakeServices.observeTicketsCache;
    }

    public static @NonNull PendingTicketsSource getApiDataSync() {
        return ShakeServices.apiDataSync;
    }

    public static void setApiDataSync(final PendingTicketsSource apiDataSync) {
        ShakeServices.apiDataSync = apiDataSync;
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
     * Both createReportViewModel and createRecordingViewModel read this, so it must be set before
     * either runs.
     */
    public static @NonNull UserRepository2 getPrivateDeviceInfoProvider() {
        return ShakeServices.deviceInfoProvider;
    }

    public static void setPrivateDeviceInfoProvider(
            final UserRepository2 deviceInfoProvider) {
        ShakeServices.deviceInfoProvider = deviceInfoProvider;
    }

    public static void setPrivateShakeSessionCache(
            final UserController privateShakeSessionCache) {
        ShakeServices.privateShakeSessionCache = privateShakeSessionCache;
    }

    public static @NonNull UserController getPrivateShakeSessionCache() {
        return ShakeServices.privateShakeSessionCache;
    }

    public static void setSetFirebaseTokenUseCase(final SetFirebaseTokenUseCase setFirebaseTokenUseCase) {
        ShakeServices.setFirebaseTokenUseCase = setFirebaseTokenUseCase;
    }

    public static @NonNull SetFirebaseTokenUseCase getSetFirebaseTokenUseCase() {
        return ShakeServices.setFirebaseTokenUseCase;
    }

    /**
     * createRecordingViewModel reads this each time it runs, so a replacement applies to later
     * view models only.
     */
    public static @NonNull GenerateShakeReportUseCase getGenerateShakeReportUseCase() {
        return generateShakeReportUseCase;
    }

    public static void setGenerateShakeReportUseCase(
            GenerateShakeReportUseCase generateShakeReportUseCase) {
        ShakeServices.generateShakeReportUseCase = generateShakeReportUseCase;
    }

    public static @NonNull ShakeLauncher getShakeButtonController() {
        return shakeButtonController;
    }

    public static void setShakeButtonController(final ShakeLauncher shakeButtonController) {
        ShakeServices.shakeButtonController = shakeButtonController;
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
     * This may be null. createScreenshotViewModel passes it directly into the factory.
     */
    public static ActivityHistoryExporter getLogger() {
        return logger;
    }

    public static void setShakeReportSettingsProvider(
            final AttachmentSource shakeReportSettingsProvider) {
        ShakeServices.shakeReportSettingsProvider = shakeReportSettingsProvider;
    }

    /**
     * createReportFormViewModel forwards this value, null included.
     */
    public static AttachmentSource getShakeReportSettingsProvider() {
        return shakeReportSettingsProvider;
    }

    public static void setRecordingSession(ScreenRecordingManager recordingSession) {
        ShakeServices.recordingSession = recordingSession;
    }

    public static ScreenRecordingManager getRecordingSession() {
        return recordingSession;
    }

    public static void setLogExportCallback(final LogExportCallback logExportCallback) {
        ShakeServices.logExportCallback = logExportCallback;
    }

    /**
     * createItemListViewModel forwards this value, null included.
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

    public static void setTicketMapper2(final TicketMapper2 ticketMapper2) {}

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
