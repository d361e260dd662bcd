/*
 * Keeps the SDK's configuration and session state in static fields shared across the process, plus
 * one instance that carries only the home screen's subtitle and actions. Most values live in
 * memory only; the access token, its expiry, the last auth time and the archived flag go through
 * PrefsStore under fixed keys and so outlast the process, which is why setApplication has to run
 * before them. A static ShakeGlobalReportConfiguration relays changes to whichever services
 * ShakeServices holds at that moment. Of the setters here, setAutoRefreshEnabled is the only one
 * that triggers it; the other hooks run only when something calls them through
 * getGlobalReportConfiguration(). isSessionValid combines the stored token, expiry and timestamp
 * into one answer.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.ShakeReportConfiguration;
import com.syvinor.shake.actions.ShakeHomeAction;
import com.syvinor.shake.actions.ShakeHomeChatAction;
import com.syvinor.shake.actions.ShakeHomeSubmitAction;
import com.syvinor.shake.chat.UnreadChatMessagesListener;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingCallback;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.utils.PrefsStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide static SDK settings. The token, expiry and last-auth time live in prefs through the
 * application, so setApplication() must run before their getters and setters.
 */
public class ShakeSettings {

    /**
     * Null until setApplication runs; every PrefsStore call below passes it as the context.
     */
    private static Application application;
    /**
     * Kept in memory only, unlike the access token, so it is lost when the process ends and must
     * be set again.
     */
    private static String deviceToken;

    private static ShakeInfo shakeInfo;
    private static boolean videoAutoRecording;
    private static boolean screenshotOnly;
    /**
     * The only flag that starts true; every other boolean here starts false until it is set.
     */
    private static boolean autoRefreshEnabled = true;
    private static boolean hideDefaultPreview;
    private static boolean pendingShake;
    private static boolean chatEnabled;
    private static boolean reportingEnabled;
    private static boolean screenRecordingEnabled;
    private static boolean consoleLogEnabled;
    private static UnreadChatMessagesListener unreadListener;
    private static String appSecret;
    private static String appVersion;
    private static String appKey;
    private static boolean paused;
    private static String clientId;
    /**
     * Starts as a default ShakeReportConfiguration rather than null, so getReportConfiguration
     * returns an object until setReportConfiguration replaces it, possibly with null.
     */
    private static ShakeReportConfiguration reportConfiguration = new ShakeReportConfiguration();
    private static boolean enabled;
    private static boolean shakeActive;
    private static boolean registered;
    private static String ticketId;
    /**
     * Created during class initialization and never replaced, so getInstance always returns the
     * same object; it carries only the home screen fields, while everything else here is static.
     */
    private static final ShakeSettings instance = new ShakeSettings();

    /** The home screen's subtitle (a string resource or a literal; null for none) and its actions. */
    private Integer homeSubtitle;
    private String homeSubtitleValue;
    /**
     * Arrays.asList gives a list of fixed size: entries can be replaced, but adding or removing
     * throws UnsupportedOperationException, so a different set of actions goes in through
     * setHomeActions.
     */
    private List<ShakeHomeAction> homeActions =
            Arrays.asList(new ShakeHomeSubmitAction(), new ShakeHomeChatAction());

    /**
     * Forwards configuration changes to whichever services currently exist. Missing services are
     * skipped.
     */
    private static final ShakeGlobalReportConfiguration globalReportConfiguration =
            new ShakeGlobalReportConfiguration() {
                @Override
                public void onGlobalConfigurationChanged() {
                    // Looked up on every call rather than cached, so a service created after this
                    // object still receives later changes.
                    ShakeAppState shakeAppState = ShakeServices.getShakeAppState();
                    if (shakeAppState != null) {
                        shakeAppState.onConfigurationChanged();
                    }

                    MessageBroker broker = ShakeServices.getMessageBroker();
                    if (broker != null) {
                        broker.onConfigurationChanged();
                    }
                }

                @Override
                public void onScreenRecordingConfigurationChanged() {
                    // If screen recording session was already created -
                    // update the settings.
                    ScreenRecordingManager screenRecordingSession =
                            ShakeServices.getRecordingSession();
                    // Takes effect only on a session that already exists: recording stops when
                    // auto recording is off and starts when it is on.
                    if (screenRecordingSession != null) {
                        // Reads the static flag at call time; setVideoAutoRecording does not call
                        // this method, so the flag has to be set before this hook runs for the new
                        // value to apply.
                        if (!isVideoAutoRecording()) {
                            screenRecordingSession.stopRecording((ScreenRecordingCallback) null);
                        } else {
                            screenRecordingSession.startRecording();
                        }
                    }
                }

                @Override
                public void onShakeThresholdConfigurationChanged(int shakeSensitivity) {
                    ShakeAppState shakeAppState = ShakeServices.getShakeAppState();
                    if (shakeAppState != null) {
                        // The sensitivity is passed through unchanged and not kept here, so when
                        // no app state exists yet the value is not applied.
                        shakeAppState.setShakeThreshold(shakeSensitivity);
                    }
                }
            };

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setShakeInfo(ShakeInfo shakeInfo) {
        ShakeSettings.shakeInfo = shakeInfo;
    }

    public static void setAppSecret(String appSecret) {
        ShakeSettings.appSecret = appSecret;
    }

    public static void setAppKey(String appKey) {
        ShakeSettings.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String version) {
        ShakeSettings.appVersion = version;
    }

    public static void setPaused(boolean paused) {
        ShakeSettings.paused = paused;
    }

    /**
     * Expiry in seconds. Defaults to 3600 when nothing is stored.
     */
    public static int getExpiresIn() {
        // Stored in seconds; setExpiresIn writes the same key, and isSessionValid converts the
        // value to milliseconds.
        return PrefsStore.getInt(getApplication(), "expires_in", 3600);
    }

    public static long getLastAuthTimestamp() {
        // Milliseconds since the epoch, compared with System.currentTimeMillis in isSessionValid;
        // reading it needs setApplication to have run.
        return PrefsStore.getLong(getApplication(), "app_last_auth_timestamp");
    }

    public static ShakeGlobalReportConfiguration getGlobalReportConfiguration() {
        return globalReportConfiguration;
    }

    public static ShakeInfo getShakeInfo() {
        return shakeInfo;
    }

    public static boolean isScreenshotOnly() {
        return screenshotOnly;
    }

    public static UnreadChatMessagesListener getUnreadListener() {
        return unreadListener;
    }

    public static boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public static boolean isPendingShake() {
        return pendingShake;
    }

    public static boolean isHideDefaultPreview() {
        return hideDefaultPreview;
    }

    public static boolean isChatEnabled() {
        return chatEnabled;
    }

    public static boolean isVideoAutoRecording() {
        return videoAutoRecording;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isConsoleLogEnabled() {
        return consoleLogEnabled;
    }

    /**
     * The timestamp is in milliseconds. With expiresIn 3600, the session is valid while the last
     * auth is within the past 3,600,000 ms and an access token is stored.
     */
    public static boolean isSessionValid() {
        // Worked example: at now = 10,000,000 ms with expiresIn 3600, the cut-off is 6,400,000; a
        // last auth of 6,400,000 still counts as valid because the comparison is strict, and
        // 6,399,999 is expired.
        boolean isExpired = getLastAuthTimestamp() <
                (System.currentTimeMillis() -
                        TimeUnit.SECONDS.toMillis(getExpiresIn()));

        // Both conditions are needed: a fresh timestamp with no stored token is invalid, and so is
        // a stored token past its expiry.
        return getAccessToken() != null && !isExpired;
    }

    public static boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public static boolean isScreenRecordingEnabled() {
        return screenRecordingEnabled;
    }

    public static String getAccessToken() {
        return PrefsStore.getString(getApplication(), "access_token");
    }

    public static Application getApplication() {
        return application;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setVideoAutoRecording(boolean videoAutoRecording) {
        ShakeSettings.videoAutoRecording = videoAutoRecording;
    }

    public static void setScreenshotOnly(boolean screenshotOnly) {
        ShakeSettings.screenshotOnly = screenshotOnly;
    }

    /**
     * Of the setters here, only this one notifies globalReportConfiguration.
     */
    public static void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        ShakeSettings.autoRefreshEnabled = autoRefreshEnabled;
        // The value is stored before the hook runs, so anything the hook triggers already sees the
        // new value through isAutoRefreshEnabled.
        globalReportConfiguration.onGlobalConfigurationChanged();
    }

    public static void setHideDefaultPreview(boolean hide) {
        ShakeSettings.hideDefaultPreview = hide;
    }

    public static void setChatEnabled(boolean chatEnabled) {
        ShakeSettings.chatEnabled = chatEnabled;
    }

    public static void setReportingEnabled(boolean reportingEnabled) {
        ShakeSettings.reportingEnabled = reportingEnabled;
    }

    public static void setDeviceToken(String deviceToken) {
        ShakeSettings.deviceToken = deviceToken;
    }

    public static void setConsoleLogEnabled(boolean consoleLogEnabled) {
        ShakeSettings.consoleLogEnabled = consoleLogEnabled;
    }

    public static void setScreenRecordingEnabled(boolean screenRecordingEnabled) {
        ShakeSettings.screenRecordingEnabled = screenRecordingEnabled;
    }

    public static void setAccessToken(String accessToken) {
        // Writes under the same "access_token" key that getAccessToken and isSessionValid read;
        // renaming the key in one place only would make stored tokens unreadable.
        PrefsStore.putString(getApplication(), "access_token", accessToken);
    }

    /**
     * The new listener immediately receives the current unread count when a report store exists.
     */
    public static void setUnreadListener(UnreadChatMessagesListener listener) {
        unreadListener = listener;
        // Passing null clears the stored listener and skips the notification.
        notifyUnreadListener(listener);
    }

    public static void setLastAuthTimestamp(long timestamp) {
        // Callers pass milliseconds since the epoch so the value compares with
        // System.currentTimeMillis in isSessionValid.
        PrefsStore.putLong(getApplication(), "app_last_auth_timestamp", timestamp);
    }

    public static void setExpiresIn(int expiresIn) {
        // Seconds, not milliseconds; isSessionValid multiplies by 1000 through TimeUnit.
        PrefsStore.putInt(getApplication(), "expires_in", expiresIn);
    }

    /**
     * Must be set before any prefs-backed accessor is used.
     */
    public static void setApplication(Application application) {
        ShakeSettings.application = application;
    }

    public static void setPendingShake(boolean pendingShake) {
        ShakeSettings.pendingShake = pendingShake;
    }

    private static void notifyUnreadListener(UnreadChatMessagesListener listener) {
        UnreadMessagesCounter unreadMessagesCounter = ShakeServices.getUnreadMessagesCounter();
        // Both must exist; otherwise nothing is sent, and no count is kept here for later.
        if (unreadMessagesCounter != null && listener != null) {
            listener.onUnreadMessagesCountChanged(unreadMessagesCounter.getUnreadCount());
        }
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ShakeSettings.clientId = clientId;
    }

    public static ShakeReportConfiguration getReportConfiguration() {
        return reportConfiguration;
    }

    public static void setReportConfiguration(ShakeReportConfiguration configuration) {
        // No null check: a null configuration is stored and returned by getReportConfiguration as
        // it is.
        reportConfiguration = configuration;
    }

    /**
     * A new DeviceInfo of the application each call.
     */
    public static DeviceInfo getDeviceInfo() {
        // Built from getApplication, so calling it before setApplication passes null into
        // DeviceInfo.
        return new DeviceInfo(getApplication());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ShakeSettings.enabled = enabled;
    }

    public static boolean isShakeActive() {
        return shakeActive;
    }

    public static void setShakeActive(boolean shakeActive) {
        ShakeSettings.shakeActive = shakeActive;
    }

    public static boolean isArchived() {
        // Prefs-backed like the token, so this flag outlasts the process, unlike registered and
        // enabled, which start false again in a new process.
        return PrefsStore.getBoolean(getApplication(), "is_archived");
    }

    public static void setArchived(boolean archived) {
        PrefsStore.putBoolean(getApplication(), "is_archived", archived);
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void setRegistered(boolean registered) {
        ShakeSettings.registered = registered;
    }

    /**
     * The ticket whose chat screen is open, or null.
     */
    public static String currentId() {
        return ticketId;
    }

    public static void setTicketId(String ticketId) {
        // Pass null to clear it; currentId then returns null.
        ShakeSettings.ticketId = ticketId;
    }

    public static ShakeSettings getInstance() {
        return instance;
    }

    public Integer getHomeSubtitle() {
        return homeSubtitle;
    }

    public void setHomeSubtitle(Integer homeSubtitle) {
        this.homeSubtitle = homeSubtitle;
    }

    public String getHomeSubtitleValue() {
        return homeSubtitleValue;
    }

    public void setHomeSubtitleValue(String homeSubtitleValue) {
        this.homeSubtitleValue = homeSubtitleValue;
    }

    public List<ShakeHomeAction> getHomeActions() {
        return homeActions;
    }

    public void setHomeActions(List<ShakeHomeAction> homeActions) {
        // Stores the caller's list as given, so later changes the caller makes to that list show
        // through getHomeActions.
        this.homeActions = homeActions;
    }
}
