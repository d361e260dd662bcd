/*
 * Reads the app's active notifications from NotificationManager, passes each new one through
 * PrivacyFilter and saves what remains in LocalDataStore; the returned list always comes from the
 * store. The seen set lives only in this instance, so a new tracker passes notifications still on
 * screen to the store again.
 */
package com.syvinor.shake.internal.shake.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.LocalDataStore;
import com.syvinor.shake.internal.PrivacyFilter;
import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the notifications the app showed, for the activity history of a report: each time the
 * events are read, the app's notifications on screen that were not seen yet are kept, as the
 * privacy filter leaves them (a dropped one is not kept).
 */
public class NotificationTracker {

    private final Context context;
    private final LocalDataStore localDataStore;
    private final PrivacyFilter privacyFilter;
    /**
     * Keys already handled, made of notification key plus post time, so a notification posted
     * again under the same key counts as new.
     */
    private final Set<String> seen = new HashSet<>();

    public NotificationTracker(Context context, LocalDataStore localDataStore, PrivacyFilter privacyFilter) {
        this.context = context;
        this.localDataStore = localDataStore;
        this.privacyFilter = privacyFilter;
    }

    /**
     * synchronized keeps two callers from changing seen at once.
     */
    public synchronized List<NotificationEventResource> getNotificationEvents() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // add returns false for a key already present, so each post is filtered and saved at
            // most once per tracker. Example: key k posted at 1000 gives "k@1000".
            if (seen.add(shown.getKey() + "@" + shown.getPostTime())) {
                insertNotificationEvent(shown);
            }
        }
        // Returns everything stored, including events saved on earlier calls.
        return localDataStore.getNotificationEvents();
    }

    private void insertNotificationEvent(StatusBarNotification shown) {
        Notification notification = shown.getNotification();
        // The id is the numeric notification id as text; title and text come from the standard
        // extras and may be null.
        NotificationEvent event = privacyFilter.filterNotificationEvent(new NotificationEvent(String.valueOf(shown.getId()),
                text(notification, Notification.EXTRA_TITLE), text(notification, Notification.EXTRA_TEXT)));
        // A null from the filter drops the notification and nothing is saved.
        if (event != null) {
            // Null title or description become empty strings, and the timestamp is the post time,
            // not the time of this read.
            localDataStore.saveNotificationEvent(new NotificationEventResource(
                    event.getTitle() == null ? "" : event.getTitle(),
                    event.getDescription() == null ? "" : event.getDescription(),
                    DateUtils.format(shown.getPostTime())));
        }
    }

    private static String text(Notification notification, String key) {
        // Extras may hold styled text, so it is flattened to a plain String.
        CharSequence text = notification.extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }
}
