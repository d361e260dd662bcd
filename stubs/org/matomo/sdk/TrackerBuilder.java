// Stand-in for org.matomo.sdk.TrackerBuilder of the Matomo Android tracker client, which no registry serves: the
// tracker builder. createDefault(apiUrl, siteId) takes the tracking endpoint and site, build(matomo) builds the
// tracker (org.matomo.sdk.Tracker).
package org.matomo.sdk;

public class TrackerBuilder {
    private final String baseUrl;
    private final int siteId;

    private TrackerBuilder(String baseUrl, int siteId) {
        this.baseUrl = baseUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String baseUrl, int siteId) {
        return new TrackerBuilder(baseUrl, siteId);
    }

    public Tracker build(Matomo matomo) {
        return new Tracker(matomo, baseUrl, siteId);
    }
}
