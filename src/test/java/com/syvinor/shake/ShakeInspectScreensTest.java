/*
 * Drives ShakeActivity under Robolectric through the inspect, activity history and details
 * screens, checking what each screen shows and what it exports. Each test puts a ShakeReport into
 * ShakeServices' invocation data before openForm launches the activity, so the screens show that
 * report. Navigation taps rows found by their text (click) and toolbar items found by their title
 * (menuItem). After each step, settle runs the main looper and lays out the window, so new
 * fragments have views to search. Exports are checked by following the chooser intent the activity
 * starts to the file it names in the app's cache directory.
 */
package com.syvinor.shake;

import static com.syvinor.shake.TestSdk.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.internal.ActivityHistoryFragment;
import com.syvinor.shake.internal.DetailsFragment;
import com.syvinor.shake.internal.InspectFragment;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.ui.ShakeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The inspect screen the form opens, the activity history it links to (a row per kind, filter,
 * details, export) and the details screen with its .log export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShakeInspectScreensTest {

    private Application app;
    /**
     * Set by openForm; every helper below reads screens from it, so openForm must run before them.
     */
    private ShakeActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before Shake.start so the SDK starts against the local backend, and resets the
        // process-wide settings that other test classes may have changed.
        LocalBackend.pointSdkAtIt();
        TestSdk.defaultSettings();
        // FileProvider keeps the roots of the first app data dir it saw; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        Shake.start(app, "client-id", "client-secret");
    }

    private void openForm(ShakeReport report) {
        // The report must be in place before the activity is built, because setup() runs the whole
        // lifecycle from create to resume at once.
        ShakeServices.getShakeInvocationData().setShakeReport(report);
        Intent intent = new Intent(app, ShakeActivity.class).putExtra("shakeScreen", 1).putExtra("ticketId", "");
        activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
        // Lets the fragment transactions posted during setup run and gives the window a size, so
        // list() finds views.
        settle();
    }

    @Test
    public void inspectLinksToHistoryAndMetadataWhoseDetailsExportToALogFile() throws Exception {
        // Logged before the report is built, so the history captured into that report contains the
        // entry the history screen is later searched for.
        Shake.log(LogLevel.WARN, "Cart emptied");
        openForm(ShakeServices.getShakeReportBuilder().build());

        click("Inspect", InspectFragment.class);
        click("Activity history", ActivityHistoryFragment.class);
        assertNotNull(findText(list(), "Cart emptied"));
        // Returns to the inspect screen; settle lays it out again so its Metadata row can be
        // found.
        activity.getSupportFragmentManager().popBackStackImmediate();
        settle();

        click("Metadata", DetailsFragment.class);
        assertNotNull(findText(list(), app.getPackageName()));
        menuItem("Export");
        // Export starts a chooser; the share intent is the chooser's EXTRA_INTENT, and its
        // EXTRA_STREAM is the content URI of the written file.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's last segment is taken as a file name directly under the cache directory, so
        // the file is found only if the export writes it there.
        File log = new File(app.getCacheDir(), uri.getLastPathSegment());
        assertTrue(log.getName(), log.getName().endsWith(".log"));
        // Each detail is written as a label line, a value line and a blank line; for Metadata the
        // App label is followed by the package name.
        assertTrue(Files.readString(log.toPath()).contains("App \n" + app.getPackageName() + "\n\n"));
    }

    @Test
    public void crashReportsInspectScreenLinksToTheCrashDetails() {
        // With the CRASH type the inspect screen offers a Crash link, and its details list a Time
        // row.
        openForm(ShakeServices.getShakeReportBuilder().setReportType(ReportType.CRASH).build());
        click("Inspect", InspectFragment.class);
        click("Crash", DetailsFragment.class);
        assertNotNull(findText(list(), "Time"));
    }

    @Test
    public void historyShowsARowPerKindFiltersThemAndOpensARowsDetails() throws Exception {
        // One event of each kind, all with the same timestamp, so the list gets a row for every
        // kind.
        ActivityHistory history = new ActivityHistory();
        String at = "2026-12-17T10:00:00.000Z";
        history.getTouchEvents().add(new TouchEvent("Button (pay)", "tapped", at));
        history.getNetworkRequests().add(new NetworkRequest("https://shop.test/cart", "GET", "404", null, null, null, null, 120, at));
        history.getSystemEvents().add(new SystemEvent("App entered foreground", at));
        history.getNotificationEvents().add(new NotificationEventResource("Order shipped", "On its way", at));
        history.getConsoleLogEvents().add(new ConsoleLogEvent("2026-12-17 10:00:00.000 1 1 I Shop: ready", at));
        history.getLogEvents().add(new com.syvinor.shake.internal.domain.models.LogEvent("Cart emptied", "WARN", at));
        history.getActivityEvents().add(new com.syvinor.shake.internal.domain.models.ActivityEvent("CartActivity", at));
        ShakeReport report = new ShakeReport();
        report.setActivityHistory(history);
        openForm(report);
        // Opened straight from the activity rather than through the inspect screen.
        activity.openActivityHistory();
        settle();

        RecyclerView list = list();
        // Collects the view type of every adapter position; assertEquals on the set fails on any
        // missing or extra type, but not on a repeated one.
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(Set.of(11, 7, 18, 19, 20, 21, 22, 23), types);
        assertNotNull(findText(list, "Button (pay) tapped"));
        // Activity events are shown as the name followed by "became a top view", not as the bare
        // name.
        assertNotNull(findText(list, "CartActivity became a top view"));

        menuItem("Filter");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView kinds = filter.getListView();
        kinds.performItemClick(kinds.getChildAt(5), 5, 5); // "Custom logs" off
        // The list is read only after the dialog is dismissed and settle has run, when the
        // unchecked kind has been applied.
        filter.dismiss();
        settle();
        assertNull(findText(list(), "Cart emptied"));

        menuItem("Export");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File log = new File(app.getCacheDir(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        String exported = Files.readString(log.toPath());
        // The export follows the filter: the network request is still written, and the
        // filtered-out log entry is not.
        assertTrue(exported, exported.contains("https://shop.test/cart") && !exported.contains("Cart emptied"));

        // Tapping the request row opens its details, which include the 404 status code.
        click("https://shop.test/cart", DetailsFragment.class);
        assertNotNull(findText(list(), "404"));
    }

    private RecyclerView list() {
        // Every screen here shows its rows in a RecyclerView with this same id, so the helpers
        // work on whichever fragment is on top.
        return currentScreen().requireView().findViewById(R.id.shake_sdk_recycler_ui);
    }

    private Fragment currentScreen() {
        // The top fragment in the activity's content container; after popBackStackImmediate this
        // is the previous screen again.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row (or button) showing the text and waits for the screen it opens. */
    private void click(String text, Class<? extends Fragment> opens) {
        // Walks up from the matched text to the nearest ancestor with a click listener, since the
        // label itself may not hold the listener.
        View view = findText(list(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The new screen may need more than one idle to appear, so up to 100 settles are tried;
        // the assert then names the screen actually shown if it never came.
        for (int i = 0; i < 100 && !opens.isInstance(currentScreen()); i++) {
            settle();
        }
        assertTrue(String.valueOf(currentScreen()), opens.isInstance(currentScreen()));
    }

    private void menuItem(String title) {
        MaterialToolbar toolbar = currentScreen().requireView().findViewById(R.id.shake_sdk_toolbar);
        // The cast gives access to performItemAction, which sends the selection through the
        // toolbar menu's callbacks as a tap would.
        MenuBuilder menu = (MenuBuilder) toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the title as a CharSequence, which may be styled text rather
            // than a String.
            if (title.contentEquals(item.getTitle())) {
                menu.performItemAction(item, 0);
                settle();
                return;
            }
        }
        // Reached only when no item carries the title; fails the test with that title named.
        throw new AssertionError("no menu item " + title);
    }

    private void settle() {
        // Uses TestSdk's looper idle and 720x1280 layout, which the list lookups rely on.
        TestSdk.settle(activity);
    }

}
