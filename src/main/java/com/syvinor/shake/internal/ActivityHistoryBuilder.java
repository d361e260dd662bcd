/*
 * Gathers recorded events from the network, system, activity, log, notification and touch
 * trackers, plus console logs when that feature flag is on, and merges them into one sorted list
 * capped at 999 entries. It then walks that list in reverse, adding up each event's size and
 * sorting each event into the matching list of a new ActivityHistory. It stops as soon as the
 * running total reaches 5 * 1024 * 1024. The trackers are only read here; every call builds a
 * fresh list and a fresh history.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.shake.notification.NotificationTracker;
import com.syvinor.shake.internal.utils.EventSizeUtils;
import com.syvinor.shake.internal.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ActivityHistoryBuilder {

    private final SystemEventsManager systemEventsManager;
    private final TouchTracker touchTracker;
    private final NetworkTracker networkTracker;
    private final ActivityEventsManager activityEventsManager;
    private final LogTracker logTracker;
    private final ConsoleLogsManager consoleLogsManager;
    private final NotificationTracker notificationTracker;
    private final FeatureFlags featureFlagProvider;

    public ActivityHistoryBuilder(
        SystemEventsManager systemEventsManager,
        TouchTracker touchTracker,
        NetworkTracker networkTracker,
        ActivityEventsManager activityEventsManager,
        LogTracker logTracker,
        ConsoleLogsManager consoleLogsManager,
        NotificationTracker notificationTracker,
        FeatureFlags featureFlagProvider
    ) {
        this.systemEventsManager = systemEventsManager;
        this.touchTracker = touchTracker;
        this.networkTracker = networkTracker;
        this.activityEventsManager = activityEventsManager;
        this.logTracker = logTracker;
        this.consoleLogsManager = consoleLogsManager;
        this.notificationTracker = notificationTracker;
        this.featureFlagProvider = featureFlagProvider;
    }

    /**
     * Returns whatever was collected, even after a failure, so callers always get a list and never
     * an exception. The list is sorted by ActivityHistoryEvent's own ordering.
     */
    private List<ActivityHistoryEvent> collectActivityEvents() {
        List<ActivityHistoryEvent> allEvents = new ArrayList<>();

        try {
            List<NetworkRequest> networkRequests = networkTracker.getNetworkRequests();
            allEvents.addAll(networkRequests);

            List<SystemEvent> systemEvents = systemEventsManager.getSystemEvents();
            allEvents.addAll(systemEvents);

            List<ActivityEvent> activityEvents = activityEventsManager.getActivityEvents();
            allEvents.addAll(activityEvents);

            List<LogEvent> logEvents = logTracker.getLogEvents();
            allEvents.addAll(logEvents);

            List<NotificationEventResource> notificationEvents = notificationTracker.getNotificationEvents();
            allEvents.addAll(notificationEvents);

            List<TouchEvent> touchEvents = touchTracker.getTouchEvents();
            allEvents.addAll(touchEvents);

            // Console logs are refreshed right before they are read, and are left out of the list
            // entirely when the flag is off.
            if (featureFlagProvider.isConsoleLogsEnabled()) {
                consoleLogsManager.refreshConsoleLogs();
                List<ConsoleLogEvent> consoleLogEvents = consoleLogsManager.getConsoleLogs();
                allEvents.addAll(consoleLogEvents);
            }

            // This sort happens only when every source was read without error; a failure above
            // skips it and leaves the partial list in source order.
            Collections.sort(allEvents);

            // Keep only the most recent events
            if (allEvents.size() > 999) {
                // The tail of the sorted list is kept, 999 items in all: with 1200 events this is
                // subList(201, 1200). The result is a view backed by the full list.
                allEvents =
                    allEvents.subList(
                        allEvents.size() - 1000 + 1,
                        allEvents.size()
                    );
            }
        } catch (Exception e) {
            // If any source throws, the events added before it stay in the returned list. For
            // example, a touch tracker failure still returns the network, system, activity, log
            // and notification events, unsorted.
            Logger.log("Failed to create activity history list.", e);
        }

        return allEvents;
    }

    /**
     * Builds the history from the events in reverse sorted order (newest first), stopping once
     * their summed size reaches the limit.
     */
    public ActivityHistory buildActivityHistory() {
        ActivityHistory activityHistory = new ActivityHistory();

        // Reversing puts the tail of the sorted list first, so when the size limit is hit it is
        // the front of the sorted list that gets dropped.
        List<ActivityHistoryEvent> orderedEvents = CollectionsKt.reversed(collectActivityEvents());

        int totalSize = 0;
        for (ActivityHistoryEvent event : orderedEvents) {
            int size = EventSizeUtils.getEventSize(event);
            // An event of size zero is skipped entirely: it adds nothing to the total and is not
            // stored.
            if (size != 0) {
                totalSize += size;
                // Stop once the history reaches 5 MB
                if (totalSize >= 5242880) {
                    // The event that crosses the limit is counted but not added, and all events
                    // after it are dropped. With a total of 5,242,000 and a next event of 1,000,
                    // the sum 5,243,000 reaches 5,242,880, so the method returns the history as it
                    // stands.
                    return activityHistory;
                }
                ActivityHistoryEvent.EventType eventType = event.getActivityHistoryEventType();
                // An event with no type still counts toward the size limit but is not stored.
                if (eventType == null) {
                    continue;
                }
                // Each cast relies on the type tag matching the event's class; a mismatch throws
                // ClassCastException. Types with no case here are counted but not stored.
                switch (eventType) {
                    case LOG:
                        activityHistory.getLogEvents().add((LogEvent) event);
                        break;
                    case CONSOLE_LOG:
                        activityHistory.getConsoleLogEvents().add((ConsoleLogEvent) event);
                        break;
                    case NOTIFICATION:
                        activityHistory.getNotificationEvents().add((NotificationEventResource) event);
                        break;
                    case NETWORK_REQUEST:
                        activityHistory.getNetworkRequests().add((NetworkRequest) event);
                        break;
                    case SYSTEM:
                        activityHistory.getSystemEvents().add((SystemEvent) event);
                        break;
                    case TOUCH:
                        activityHistory.getTouchEvents().add((TouchEvent) event);
                        break;
                    case VIEW_CONTROLLER_HISTORY:
                        activityHistory.getActivityEvents().add((ActivityEvent) event);
                        break;
                    default:
                        break;
                }
            }
        }

        return activityHistory;
    }
}
