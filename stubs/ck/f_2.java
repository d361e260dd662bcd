// Stand-in for ck.f_2, a minified name of an analytics tracker client that no registry serves: the tracker
// builder. b(baseUrl, siteId) takes the tracking endpoint and site, a(client) builds the tracker (ck.e_2).
package ck;

public class f_2 {
    private final String baseUrl;
    private final int siteId;

    private f_2(String baseUrl, int siteId) {
        this.baseUrl = baseUrl;
        this.siteId = siteId;
    }

    public static f_2 b(String baseUrl, int siteId) {
        return new f_2(baseUrl, siteId);
    }

    public e_2 a(b_2 client) {
        return new e_2(client, baseUrl, siteId);
    }
}
