/*
 * Builds every internal object in one pass of init and hands most of them to ShakeServices,
 * keeping four in lateinit fields behind the static getters. Objects are created before the ones
 * that take them, so the steps in init cannot be reordered freely. The two URL overrides are plain
 * fields: baseUrl reads the API one whenever it is called, while the chat one is read only inside
 * init.
 */
package com.syvinor.shake.internal.data

import android.app.Application
import com.syvinor.shake.internal.*
import com.syvinor.shake.internal.data.db.LocalDatabase
import com.syvinor.shake.internal.shake.notification.NotificationTracker
import com.syvinor.shake.internal.utils.PrefsStore
import java.util.UUID

/**
 * Builds the SDK's backend, data and report parts and registers them in ShakeServices. The start
 * calls init once, after ShakeSettings is filled; the base URL is set before that.
 */
internal object DataModule {
    /**
     * Null means no override, so baseUrl returns its default.
     */
    private var apiUrl: String? = null

    /** Points the SDK at another backend (e.g. a local stand-in); set before the start. */
    @JvmStatic
    fun setApiUrl(url: String?) {
        apiUrl = url
    }

    /**
     * Null means the chat socket falls back to baseUrl(DEFAULT_URL).
     */
    private var chatUrl: String? = null

    /** Points the chat socket at another server (e.g. a local stand-in); set before the start. */
    @JvmStatic
    fun setChatUrl(url: String?) {
        chatUrl = url
    }

    /** The backend's base URL: the one set, else the given default. */
    @JvmStatic
    fun baseUrl(default: String): String = apiUrl ?: default

    /**
     * Assigned only in init; a getter called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shakeReportCollector: ShakeReportCollector
    private lateinit var userRepository: UserRepository
    private lateinit var silentReportSubmitter: SilentReportSubmitter
    private lateinit var localDataStore: LocalDataStore

    @JvmStatic fun getShakeReportCollector() = shakeReportCollector
    @JvmStatic fun getUserRepository() = userRepository
    @JvmStatic fun getSilentReportSubmitter() = silentReportSubmitter
    @JvmStatic fun getLocalDataStore() = localDataStore

    /**
     * The privacy filter, feature flags, recording session and invocation data are read from
     * ShakeServices during this call and passed on as they are at that moment.
     */
    @JvmStatic
    fun init(
        app: Application,
        activityHolder: CurrentActivityHolder,
        touchTracker: TouchTracker,
        screenshotCapture: ScreenshotCapture,
    ) {
        // Every request names this installation (X-DEVICE-ID).
        if (PrefsStore.getString(app, "app_uuid") == null) {
            // Created only when missing, so the id stays the same across restarts and repeated
            // init calls until app data is cleared.
            PrefsStore.putString(app, "app_uuid", UUID.randomUUID().toString())
        }
        // This single database instance is the store behind the repositories, the trackers, the
        // unread counter and getLocalDataStore.
        val db = LocalDatabase(app)
        localDataStore = db
        val shakeApi = ApiClient.getShakeApi()
        val firebaseTokenStorage = FirebaseTokenStorage(app)
        // One timestamp storage, shared by the notification syncer and the unregister use case.
        val fetchTimestampStorage = Storage(app, "tickets_fetch_timestamp", 0L)

        // Both repositories share the database and the same API client instance.
        val users = UserRepositoryImpl(db, shakeApi, UserMapper(), firebaseTokenStorage)
        userRepository = users
        val tickets = TicketRepositoryImpl(db, shakeApi, TicketDataMapper())
        ShakeServices.setTicketRepository(tickets)

        val notificationHandler = ChatNotificationHandler(app, users)
        ShakeServices.setChatNotificationHandler(notificationHandler)
        // The one syncer is reached from the socket listeners, the user sync and ticket creation.
        val syncer = ChatNotificationSyncer(fetchTimestampStorage, tickets, users, firebaseTokenStorage, notificationHandler)
        ShakeServices.setChatNotificationSyncer(syncer)
        // Socket base is chatUrl, else apiUrl, else DEFAULT_URL; with only the API override set,
        // chat goes to that same host.
        val chatSocket = ChatSocketManager(chatUrl ?: baseUrl(DEFAULT_URL), TicketAddedListener(syncer), FetchTicketsTrigger(syncer))
        val disconnectChat = DisconnectChatUseCase(chatSocket, users)
        // This one SyncUserUseCase is reused by register, metadata, user-id and Firebase token
        // updates and by the controller itself.
        val syncUser = SyncUserUseCase(users, ConnectChatUseCase(chatSocket, users), syncer)
        val unregisterUser = UnregisterUserUseCase(users, tickets, fetchTimestampStorage, disconnectChat, ChatNotificationCanceller(app))
        val userController = UserController(
            RegisterUserUseCase(users, unregisterUser, syncUser),
            UpdateUserMetadataUseCase(users, syncUser),
            UpdateUserIdUseCase(users, syncUser),
            syncUser,
            unregisterUser,
        )
        ShakeServices.setUserController(userController)
        ShakeServices.setSetFirebaseTokenUseCase(SetFirebaseTokenUseCase(firebaseTokenStorage, syncUser))

        val authRepository = AuthRepositoryImpl(
            ApiClient.getAuthApi(), shakeApi, Storage(app, "is_registered", false), Storage(app, "is_archived", false)
        )
        // App registration takes the user controller, which is why it is built after it.
        ShakeServices.setAuthenticateAppUseCase(AuthenticateAppUseCase(authRepository, RegisterAppUseCase(authRepository, userController)))

        // Reports: the queue on disk, its uploads and what the screens read of them.
        val reportManager = ShakeReportManager(app)
        ShakeServices.setShakeReportManager(reportManager)
        val pendingTickets = PendingTicketsSource(reportManager, TicketMapper(TimeCalculator()))
        // The same object becomes the manager's static queue and the screens' pending source, so
        // both read one list.
        ShakeReportManager.reportQueue = pendingTickets
        ShakeServices.setPendingTicketsSource(pendingTickets)
        ShakeServices.setReportBuilder(ReportBuilder(touchTracker, reportManager))
        // The trackers of the activity history; the privacy filter is set by the start.
        val activityEvents = ActivityEventsManager()
        // Lifecycle callbacks only hear activities from this call on; earlier activities are not
        // reported to them.
        app.registerActivityLifecycleCallbacks(activityEvents)
        app.registerActivityLifecycleCallbacks(touchTracker)
        val systemEvents = SystemEventsManager(db)
        app.registerActivityLifecycleCallbacks(systemEvents)
        // Network and notification trackers get the privacy filter that ShakeServices holds right
        // now.
        val networkTracker = NetworkTracker(db, ShakeServices.getPrivacyFilter())
        val logTracker = LogTracker(db)
        val notificationTracker = NotificationTracker(app, db, ShakeServices.getPrivacyFilter())
        val historyBuilder = ActivityHistoryBuilder(
            systemEvents, touchTracker, networkTracker, activityEvents, logTracker,
            ConsoleLogsManager(db), notificationTracker, ShakeServices.getFeatureFlags()
        )
        ShakeServices.setNetworkTracker(networkTracker)
        ShakeServices.setLogTracker(logTracker)
        ShakeServices.setNotificationTracker(notificationTracker)
        val reportBuilder = ShakeReportBuilder(historyBuilder)
        ShakeServices.setShakeReportBuilder(reportBuilder)
        // The collector and the silent submitter get the same recording session reference.
        val collector = ShakeReportCollector(activityHolder, screenshotCapture, ShakeServices.getRecordingSession(), reportBuilder)
        shakeReportCollector = collector
        ShakeServices.setGenerateShakeReportUseCase(GenerateShakeReportUseCase(collector, ShakeServices.getShakeInvocationData()))
        // Silent submission reuses the collector and report manager built above, not new ones.
        silentReportSubmitter = SilentReportSubmitter(
            activityHolder, ShakeServices.getFeatureFlags(), reportManager, ReportSentToast(), collector,
            ShakeServices.getRecordingSession()
        )

        // Tickets and chat, as the screens read them.
        ShakeServices.setCreateTicketUseCase(CreateTicketUseCase(tickets, SendShakeReportUseCase(reportManager), syncer))
        ShakeServices.setClearChatNotificationsUseCase(ClearChatNotificationsUseCase(app))
        ShakeServices.setSendTicketUseCase(SendTicketUseCase(tickets, users))
        ShakeServices.setResendChatMessageUseCase(ResendChatMessageUseCase(tickets, users))
        ShakeServices.setMarkTicketReadUseCase(MarkTicketReadUseCase(tickets, users))
        ShakeServices.setHasUnreadTicketsUseCase(HasUnreadTicketsUseCase(tickets))
        ShakeServices.setTicketItemMapper(TicketItemMapper())
        ShakeServices.setGetTicketUseCase(GetTicketUseCase(tickets, users))
        ShakeServices.setGetUserUseCase(GetUserUseCase(users))
        ShakeServices.setObserveTicketUseCase(ObserveTicketUseCase(tickets))
        ShakeServices.setObserveTicketsUseCase(ObserveTicketsUseCase(tickets))
        ShakeServices.setParticipantsRepository(ParticipantsRepository(tickets))
        ShakeServices.setObserveUserUseCase(ObserveUserUseCase(users))
        // Counts unread messages from the database directly, not through the ticket repository.
        ShakeServices.setUnreadMessagesCounter(UnreadMessagesCounter(db))
        ShakeServices.setChatMessageMapper(ChatMessageMapper())
        ShakeServices.setMobileSdkMessageMapper(MobileSdkMessageMapper())
        ShakeServices.setTicketRowBuilder(TicketRowBuilder())
    }

    /**
     * Default base URL, used when neither override is set.
     */
    private const val DEFAULT_URL = "https://api.bugreports.example/"
}
