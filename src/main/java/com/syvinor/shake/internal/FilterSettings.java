/*
 * Mutable holder for two privacy filters, one for notification events and one for network
 * requests. Both start null and stay null until set, and the setters store the given reference
 * without checks.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;

public final class FilterSettings {

    private NotificationEventsFilter notificationEventsFilter;
    private NetworkRequestsFilter networkRequestsFilter;

    public final void setNotificationEventsFilter(NotificationEventsFilter value) {
        notificationEventsFilter = value;
    }

    public final NotificationEventsFilter getNotificationEventsFilter() {
        return notificationEventsFilter;
    }

    public final NetworkRequestsFilter getNetworkRequestsFilter() {
        return networkRequestsFilter;
    }

    public final void setNetworkRequestsFilter(NetworkRequestsFilter value) {
        networkRequestsFilter = value;
    }
}
