package be.quaromex.nurse.go.modules.matomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatomoModuleTest {
    private final MockWebServer receiver = new MockWebServer();
    private final List<String> promiseCalls = new ArrayList<>();
    private MatomoModule module;

    @Before
    public void setUp() throws Exception {
        // The tracker and dimensions live in the module's companion, shared by every instance: start each test afresh.
        Field tracker = MatomoModule.class.getDeclaredField("sharedMatomoTracker");
        tracker.setAccessible(true);
        tracker.set(null, null);
        Field dimensions = MatomoModule.class.getDeclaredField("customDimensions");
        dimensions.setAccessible(true);
        ((Map<?, ?>) dimensions.get(null)).clear();
        receiver.start();
        module = new MatomoModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        receiver.shutdown();
    }

    private Promise promise() {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                (proxy, method, args) -> {
                    promiseCalls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }

    private void initialize() {
        module.initialize(JavaOnlyMap.of("baseUrl", receiver.url("/matomo.php").toString(), "siteId", "7"), promise());
    }

    private HttpUrl received() throws InterruptedException {
        receiver.enqueue(new MockResponse());
        RecordedRequest request = receiver.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/matomo.php", request.getRequestUrl().encodedPath());
        assertEquals("7", request.getRequestUrl().queryParameter("idsite"));
        return request.getRequestUrl();
    }

    @Test
    public void initializeResolvesAndTrackSendsTheAction() throws Exception {
        initialize();
        assertEquals(Arrays.asList("resolve[true]"), promiseCalls);
        module.track(JavaOnlyArray.of("opened"));
        assertEquals("opened", received().queryParameter("e_c"));
    }

    @Test
    public void initializeRejectsMissingKeys() {
        module.initialize(JavaOnlyMap.of("baseUrl", receiver.url("/").toString()), promise());
        assertEquals(Arrays.asList("reject[MatomoModule initialize, Invalid parameters]"), promiseCalls);
    }

    @Test
    public void dimensionsGoWithTrackAndTrackEvent() throws Exception {
        module.setDimension(JavaOnlyMap.of("index", 1, "value", "ward"));
        initialize();
        module.setDimension(JavaOnlyMap.of("index", 2, "value", "night"));
        module.track(JavaOnlyArray.of("opened"));
        module.trackEvent(JavaOnlyMap.of("category", "c", "action", "a", "name", "n", "value", 1.0));
        for (int i = 0; i < 2; i++) {
            HttpUrl url = received();
            assertEquals("ward", url.queryParameter("dimension1"));
            assertEquals("night", url.queryParameter("dimension2"));
        }
    }

    @Test
    public void userIdIsSentOnlyWhenSetAfterInitialize() throws Exception {
        module.setUserId("early");
        initialize();
        module.track(JavaOnlyArray.of("opened"));
        assertNull(received().queryParameter("uid"));
        module.setUserId("nurse-42");
        module.track(JavaOnlyArray.of("opened"));
        assertEquals("nurse-42", received().queryParameter("uid"));
    }

    @Test
    public void trackEventSendsItsFieldsAndANonNegativeValue() throws Exception {
        initialize();
        module.trackEvent(JavaOnlyMap.of("category", "visit", "action", "start", "name", "patient", "value", 2.5));
        module.trackEvent(JavaOnlyMap.of("category", "visit", "action", "stop", "name", "patient", "value", -1.0));
        HttpUrl first = received();
        assertEquals(Arrays.asList("visit", "start", "patient", "2.5"), Arrays.asList(first.queryParameter("e_c"),
                first.queryParameter("e_a"), first.queryParameter("e_n"), first.queryParameter("e_v")));
        HttpUrl second = received();
        assertEquals("stop", second.queryParameter("e_a"));
        assertNull(second.queryParameter("e_v"));
    }

    @Test
    public void trackViewSendsTheJoinedRoute() throws Exception {
        initialize();
        module.trackView(JavaOnlyArray.of("home", "settings"));
        HttpUrl url = received();
        assertEquals("home/settings", url.queryParameter("url"));
        assertEquals("home/settings", url.queryParameter("action_name"));
    }
}
