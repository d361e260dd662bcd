/*
 * Applies user-configured privacy rules: network requests and notification events pass through
 * optional filters held in FilterSettings, and views are tested against two registries of excluded
 * and masked views. The settings and both registries are created once per instance and handed out
 * by the getters. Callers therefore configure them in place, and later filter calls see those
 * changes.
 */
package com.syvinor.shake.internal;

import android.view.View;

import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.view.ViewUtils;
import com.syvinor.shake.privacy.NetworkRequestEditor;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventEditor;
import com.syvinor.shake.privacy.NotificationEventsFilter;

import java.util.Iterator;

public final class PrivacyFilter {
    private final FilterSettings filterSettings = new FilterSettings();
    private final WeakViewRegistry excludedViews = new WeakViewRegistry();
    private final WeakViewRegistry maskedViews = new WeakViewRegistry();

    public final FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public final WeakViewRegistry getMaskedViews() {
        return maskedViews;
    }

    public final WeakViewRegistry getExcludedViews() {
        return excludedViews;
    }

    /**
     * Without a configured filter the request comes back unchanged. With one, the filter receives
     * an editor wrapping the request and either returns null, which makes this method return null
     * and drops the request, or returns an editor whose build() gives the request to keep.
     */
    public final NetworkRequest filterNetworkRequest(NetworkRequest networkRequest) {
        NetworkRequest filtered = networkRequest;
        NetworkRequestEditor editor = null;
        NetworkRequestsFilter localFilter = filterSettings.getNetworkRequestsFilter();
        if (localFilter != null) {
            editor = localFilter.filter(new NetworkRequestEditor(networkRequest));

            if (editor == null) {
                return null;
            }
        }

        if (editor != null) {
            filtered = editor.build();
        }

        return filtered;
    }

    /**
     * Follows the same rule as filterNetworkRequest: with no filter the event is kept, a null
     * editor drops it, and otherwise build() gives the result.
     */
    public final NotificationEvent filterNotificationEvent(NotificationEvent notificationEvent) {
        NotificationEvent filtered = notificationEvent;
        NotificationEventEditor editor = null;
        NotificationEventsFilter localFilter = filterSettings.getNotificationEventsFilter();
        if (localFilter != null) {
            editor = localFilter.filter(new NotificationEventEditor(notificationEvent));
            if (editor == null) {
                return null;
            }
        }

        if (editor != null) {
            filtered = editor.build();
        }
        return filtered;
    }

    /**
     * A view counts as excluded if it is an excluded or a masked view or lies inside one
     * (ViewUtils.isDescendantOf). When both registries are empty, nothing is excluded.
     */
    public final boolean isViewExcluded(View view) {
        // Both registries get the same containment test, excluded views first; the first
        // registered view that contains the given one ends the search.
        for (View excluded : excludedViews.getViews()) {
            if (ViewUtils.isDescendantOf(excluded, view)) {
                return true;
            }
        }

        Iterator<View> it = maskedViews.getViews().iterator();
        while (it.hasNext()) {
            if (ViewUtils.isDescendantOf(it.next(), view)) {
                return true;
            }
        }
        return false;
    }
}
