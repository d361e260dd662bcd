package com.syvinor.shake;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.view.View;

import com.syvinor.shake.chat.UnreadChatMessagesListener;
import com.syvinor.shake.internal.ActivityHistoryExporter;
import com.syvinor.shake.internal.ActivityTracker;
import com.syvinor.shake.internal.AttachmentSource;
import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.CrashProvider;
import com.syvinor.shake.internal.CrashReportObserver;
import com.syvinor.shake.internal.CurrentActivityHolder;
import com.syvinor.shake.internal.FeatureFlags;
import com.syvinor.shake.internal.InvocationObserver;
import com.syvinor.shake.internal.LogExportCallback;
import com.syvinor.shake.internal.MobileSdkMessageMapper;
import com.syvinor.shake.internal.ShakeSensors;
import com.syvinor.shake.internal.LogTracker;
import com.syvinor.shake.internal.PrivacyFilter;
import com.syvinor.shake.internal.RegisterUserUseCase;
import com.syvinor.shake.internal.ReportTextFormatter;
import com.syvinor.shake.internal.SetFirebaseTokenUseCase;
import com.syvinor.shake.internal.ScreenshotCapture;
import com.syvinor.shake.internal.ShakeButtonController;
import com.syvinor.shake.internal.ShakeButtonFactory;
import com.syvinor.shake.internal.ShakeController;
import com.syvinor.shake.internal.ShakeDetector;
import com.syvinor.shake.internal.ShakeInvocationData;
import com.syvinor.shake.internal.ShakeLauncher;
import com.syvinor.shake.internal.ShakeAppState;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.TicketRowBuilder;
import com.syvinor.shake.internal.TouchTracker;
import com.syvinor.shake.internal.UpdateUserIdUseCase;
import com.syvinor.shake.internal.UpdateUserMetadataUseCase;
import com.syvinor.shake.internal.UserController;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingMerger;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;
import com.syvinor.shake.report.ShakeReportData;

import java.util.Map;

/**
 * The SDK's start and its public calls. The app calls start once, from its Application, with the
 * client id and secret of its backend account.
 */
public final class Shake {

    private static Application startedWith;

    private Shake() {
    }

    /**
     * Fills the configuration, then builds and registers the SDK's parts in the order their readers
     * need: the current-activity holder and its tracker first, the data and report parts, the
     * launcher, then the shake detector, the floating button and the crash handling that route to
     * it. A second call with the same application does nothing.
     */
    public static synchronized void start(Application application, String clientId, String clientSecret) {
        if (startedWith == application) {
            return;
        }
        startedWith = application;

        ShakeSettings.setApplication(application);
        ShakeSettings.setClientId(clientId);
        ShakeSettings.setAppSecret(clientSecret);
        ShakeSettings.setAppKey(application.getPackageName());
        ShakeSettings.setAppVersion(versionName(application));
        ShakeSettings.setEnabled(true);

        CurrentActivityHolder activityHolder = new CurrentActivityHolder();
        ActivityTracker activityTracker = new ActivityTracker(application, activityHolder);
        activityTracker.registerCallbacks();
        ShakeServices.setActivityTracker(activityTracker);

        FeatureFlags featureFlags = new FeatureFlags();
        ShakeServices.setFeatureFlags(featureFlags);
        ScreenRecordingManager recordingManager = new ScreenRecordingManager(application, activityHolder);
        ShakeServices.setRecordingSession(recordingManager);
        ShakeServices.setRecordingController(new RecordingController());
        ShakeInvocationData invocationData = new ShakeInvocationData();
        ShakeServices.setShakeInvocationData(invocationData);
        ShakeServices.setThemeLoader(new ShakeThemeLoader(application));
        ShakeServices.setLogExportCallback(new LogExportCallback(application, new LogWriter()));
        ShakeServices.setActivityHistoryExporter(new ActivityHistoryExporter());
        ShakeServices.setAttachmentSource(new AttachmentSource(application));
        ShakeServices.setTicketRowBuilder(new TicketRowBuilder());
        ShakeServices.setMobileSdkMessageMapper(new MobileSdkMessageMapper());
        ShakeServices.setReportTextFormatter(new ReportTextFormatter(application));

        ShakeServices.setPrivacyFilter(new PrivacyFilter());
        // The backend, the local data, the use cases and the report parts.
        TouchTracker touchTracker = new TouchTracker();
        ScreenshotCapture screenshotCapture = new ScreenshotCapture(application);
        DataModule.init(application, activityHolder, touchTracker, screenshotCapture);
        // Reports that an earlier run left waiting on disk are sent now.
        ShakeServices.getShakeReportManager().syncTickets();

        ShakeLauncher launcher = new ShakeLauncher(activityHolder, featureFlags, touchTracker, recordingManager,
                invocationData, DataModule.getShakeReportCollector(), ShakeServices.getAuthenticateAppUseCase(),
                DataModule.getUserRepository());
        ShakeServices.setShakeLauncher(launcher);

        // The detector reports nothing until its sensitivity is set.
        ShakeController shakeController = new ShakeController(featureFlags,
                new ShakeSensors((SensorManager) application.getSystemService(Context.SENSOR_SERVICE)),
                activityHolder, launcher, ShakeDetector::new);
        shakeController.createDetector();
        shakeController.setSensitivity(ShakeSettings.getReportConfiguration().getShakeThreshold());
        ShakeButtonController buttonController = new ShakeButtonController(featureFlags,
                new ShakeButtonFactory(activityHolder), activityHolder, launcher, recordingManager);

        ShakeAppState appState = new ShakeAppState(shakeController, buttonController);
        launcher.setListener(appState);
        ShakeServices.setShakeAppState(appState);

        InvocationObserver invocationObserver = new InvocationObserver(shakeController, buttonController,
                featureFlags);
        application.registerActivityLifecycleCallbacks(invocationObserver);

        CrashProvider crashProvider = new CrashProvider(application, activityHolder, screenshotCapture,
                recordingManager);
        crashProvider.install();
        CrashReportObserver crashReportObserver = new CrashReportObserver(crashProvider, new ScreenRecordingMerger(),
                featureFlags, invocationObserver, launcher, ShakeServices.getReportBuilder());
        application.registerActivityLifecycleCallbacks(crashReportObserver);
        ShakeServices.setCrashHandler(crashReportObserver);
    }

    /** Opens Shake on the configured default screen. */
    public static void show() {
        show(getReportConfiguration().getDefaultScreen());
    }

    /**
     * Opens Shake on the given screen: home, the new-ticket form with a fresh report, or a chat
     * about a fresh report. Does nothing before start.
     */
    public static void show(ShakeScreen screen) {
        ShakeLauncher launcher = ShakeServices.getShakeLauncher();
        if (launcher == null) {
            return;
        }
        if (screen == ShakeScreen.HOME) {
            launcher.openHome();
        } else if (screen == ShakeScreen.CHAT) {
            launcher.openNewChat();
        } else {
            launcher.prepareReport(true, new FeatureFlags().isScreenRecordingEnabled(), true);
        }
    }

    /** Tells the backend who the app's user is; their chat and tickets follow them. */
    public static void registerUser(String userId) {
        UserController users = ShakeServices.getUserController();
        if (users != null) {
            users.registerUser(new RegisterUserUseCase.RegisterUserParams(userId));
        }
    }

    public static void updateUserId(String userId) {
        UserController users = ShakeServices.getUserController();
        if (users != null) {
            users.updateUserId(new UpdateUserIdUseCase.Params(userId));
        }
    }

    public static void updateUserMetadata(Map<String, String> metadata) {
        UserController users = ShakeServices.getUserController();
        if (users != null) {
            users.updateUserMetadata(new UpdateUserMetadataUseCase.Params(metadata));
        }
    }

    public static void unregisterUser() {
        UserController users = ShakeServices.getUserController();
        if (users != null) {
            users.unregisterUser();
        }
    }

    /** The device's push token, so chat replies reach the user as notifications. */
    public static void setPushNotificationsToken(String token) {
        SetFirebaseTokenUseCase setToken = ShakeServices.getSetFirebaseTokenUseCase();
        if (setToken != null) {
            setToken.invoke(new SetFirebaseTokenUseCase.TokenParams(token));
        }
    }

    /** The app hears how many chat messages from support are unread: at once, then after each sync. */
    public static void setUnreadChatMessagesListener(UnreadChatMessagesListener listener) {
        ShakeSettings.setUnreadListener(listener);
    }

    /**
     * Sends a report without showing anything; configuration says what it carries. Does nothing
     * before start.
     */
    public static void silentReport(String title, ShakeReportData data, ShakeReportConfiguration configuration) {
        if (startedWith != null) {
            DataModule.getSilentReportSubmitter().sendSilentReport(title, data, null, configuration);
        }
    }

    /** A line of the app's own log, shown in the activity history of reports. Does nothing before start. */
    public static void log(LogLevel level, String message) {
        LogTracker logTracker = ShakeServices.getLogTracker();
        if (logTracker != null) {
            logTracker.addLog(level.name(), message);
        }
    }

    /** Whether reports carry the app's console (logcat) lines; off unless set. */
    public static void setConsoleLogsEnabled(boolean enabled) {
        ShakeSettings.setConsoleLogEnabled(enabled);
    }

    /** Views masked in screenshots, whose touches are not recorded. Does nothing before start. */
    public static void addPrivateView(View view) {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (privacyFilter != null) {
            privacyFilter.getMaskedViews().addViews(view);
        }
    }

    public static void removePrivateView(View view) {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (privacyFilter != null) {
            privacyFilter.getMaskedViews().removeViews(view);
        }
    }

    public static void clearPrivateViews() {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (privacyFilter != null) {
            privacyFilter.getMaskedViews().clearViews();
        }
    }

    /** Edits or drops (null) each network request before it is kept; null clears it. Does nothing before start. */
    public static void setNetworkRequestsFilter(NetworkRequestsFilter filter) {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (privacyFilter != null) {
            privacyFilter.getFilterSettings().setNetworkRequestsFilter(filter);
        }
    }

    /** Edits or drops (null) each notification before it is kept; null clears it. Does nothing before start. */
    public static void setNotificationEventsFilter(NotificationEventsFilter filter) {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (privacyFilter != null) {
            privacyFilter.getFilterSettings().setNotificationEventsFilter(filter);
        }
    }

    /** What reports carry and how Shake opens; changes apply from the next use. */
    public static ShakeReportConfiguration getReportConfiguration() {
        return ShakeSettings.getReportConfiguration();
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
