// Stand-in for ck.e_2, a minified name of an analytics tracker client that no registry serves: the tracker.
// Each tracked call becomes one request to the base URL carrying the site id, the user id and the call's fields.
package ck;

import android.net.Uri;

import java.util.Map;

public class e_2 {
    private final b_2 client;
    private final String baseUrl;
    private final int siteId;
    private volatile String userId;

    e_2(b_2 client, String baseUrl, int siteId) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.siteId = siteId;
    }

    /** Sets the user id sent with later requests. */
    public void k(String userId) {
        this.userId = userId;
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
