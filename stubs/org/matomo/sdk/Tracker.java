// Stand-in for org.matomo.sdk.Tracker of the Matomo Android tracker client, which no registry serves: the tracker.
// Each tracked call becomes one request to the base URL carrying the site id, the user id and the call's fields.
package org.matomo.sdk;

import android.net.Uri;

import java.util.Map;

public class Tracker {
    private final Matomo client;
    private final String baseUrl;
    private final int siteId;
    private volatile String userId;

    Tracker(Matomo client, String baseUrl, int siteId) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.siteId = siteId;
    }

    /** Sets the user id sent with later requests. */
    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** Sends one tracking request with the given fields; fields without a value are left out. */
    public void track(Map<String, String> fields) {
        Uri.Builder request = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("idsite", String.valueOf(siteId))
                .appendQueryParameter("rec", "1");
        if (userId != null) {
            request.appendQueryParameter("uid", userId);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                request.appendQueryParameter(field.getKey(), field.getValue());
            }
        }
        client.send(request.build().toString());
    }
}
