/*
 * Drives ShakeActivity under Robolectric, with native graphics and a 360×640dp xhdpi
 * configuration, opening it on a screen chosen through an intent extra. It checks the home rows,
 * the new-ticket form, the attachment strip and what a submit delivers to the local backend.
 * start() points the SDK at that backend and starts it before each test, then open() builds and
 * resumes the activity. Because some UI updates land later, tests poll with waitUntil(), whose
 * rounds of settle() drain the main looper, lay the window out and pause briefly. rowOf() climbs
 * from a text to its clickable row so clicks hit what a user would tap, and savePng() renders
 * views into PNG files.
 */
package com.syvinor.shake.ui;

import static com.syvinor.shake.TestSdk.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;
import com.syvinor.shake.LocalBackend;
import com.syvinor.shake.R;
import com.syvinor.shake.Shake;
import com.syvinor.shake.form.ShakeForm;
import com.syvinor.shake.form.ShakePicker;
import com.syvinor.shake.form.ShakePickerItem;
import com.syvinor.shake.internal.ChatFragment;
import com.syvinor.shake.internal.NewTicketFragment;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.data.db.models.DbUser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens ShakeActivity opens: home (screen 0) with its rows and where its actions lead, the
 * new-ticket form (screen 1) with its required field and its attachment strip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShakeScreensTest {

    /**
     * Replaced by each open(); helpers such as settle() and currentScreen() always act on the most
     * recently opened instance.
     */
    private ShakeActivity activity;
    /**
     * Kept so a test can drive the old instance through pause, stop and destroy before opening a
     * new one.
     */
    private ActivityController<ShakeActivity> controller;

    @Before
    public void start() {
        // Done before Shake.start so requests made during the test go to the local backend; tests
        // that inspect reports call it again to get its handle.
        LocalBackend.pointSdkAtIt();
        Shake.start(RuntimeEnvironment.getApplication(), "example-client-id", "example-client-secret");
    }

    private void open(int screen) {
        Application app = RuntimeEnvironment.getApplication();
        // The screen number selects the first fragment shown: 0 is home and 1 is the new-ticket
        // form in the tests below.
        Intent intent = new Intent(app, ShakeActivity.class).putExtra("shakeScreen", screen).putExtra("ticketId", "");
        // setup() runs create, start, post-create, resume and makes the window visible, so views
        // can be found straight away.
        controller = Robolectric.buildActivity(ShakeActivity.class, intent).setup();
        activity = controller.get();
        settle();
    }

    @Test
    public void homeShowsHeadingSubtitleActionsAndLogo() throws Exception {
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        List<Integer> types = new ArrayList<>();
        // Reads the view type for every adapter position rather than inspecting child views, so
        // rows outside the laid-out area still count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // heading, subtitle, panel of actions, logo: no unsent reports and no tickets yet
        assertEquals(List.of(11, 0, 9, 3), types);
        assertNotNull(findText(list, activity.getString(R.string.shake_sdk_home_title)));
        assertNotNull(findText(list, "Submit a ticket"));
        // no registered user: no chat action
        assertEquals(null, findText(list, "Start a chat"));
        assertNotNull(findText(list, activity.getString(R.string.shake_sdk_logo_text)));
        // The path is relative to the working directory; savePng creates the folders if needed.
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-home.png");
    }

    @Test
    public void submitActionOpensNewTicketScreen() throws Exception {
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        // findText returns the text view itself, which has no click listener; rowOf climbs to the
        // row that handles the click.
        View submit = rowOf(findText(list, "Submit a ticket"));
        submit.performClick();
        // The fragment change may commit on a later looper pass, so the test polls instead of
        // checking once.
        waitFor(NewTicketFragment.class);
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-new-ticket.png");
    }

    @Test
    public void registeredUserGetsTheChatActionWhichOpensANewChat() {
        // The user is saved before the activity opens; the chat row is still awaited, not asserted
        // at once, because it appears only after later work on the looper.
        registerUser();
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        waitUntil(() -> findText(list, "Start a chat") != null);
        rowOf(findText(list, "Start a chat")).performClick();
        waitFor(ChatFragment.class);
    }

    @Test
    public void emptyRequiredDescriptionShowsItsErrorAndBlocksSubmit() {
        open(1);
        RecyclerView form = activity.findViewById(R.id.shake_sdk_recycler_ui);
        View submit = activity.findViewById(R.id.shake_sdk_submit_button);
        String required = activity.getString(R.string.shake_sdk_new_ticket_required_error);
        // Before any input the required-field error is already shown and submit is disabled.
        assertTrue(findText(form, required).isShown());
        assertFalse(submit.isEnabled());

        // findViewById returns the first match in the form, which is the description field here.
        EditText description = (EditText) form.findViewById(R.id.shake_sdk_input_edit_text);
        description.setText("The list does not scroll");
        waitUntil(() -> {   // the form is rebuilt off the main thread
            View error = findText(form, required);
            // Either outcome counts as cleared: the error row is removed, or it stays but is
            // hidden.
            return submit.isEnabled() && (error == null || !error.isShown());
        });
    }

    @Test
    public void submitSendsTheFormToTheServerAndClosesShake() {
        // Called again only to get the backend's handle; the count taken next is a baseline, so
        // reports from earlier tests are ignored and index sent is this test's report.
        BackendStandIn backend = LocalBackend.pointSdkAtIt();
        int sent = backend.getReports().size();
        open(1);
        RecyclerView form = activity.findViewById(R.id.shake_sdk_recycler_ui);
        ((EditText) form.findViewById(R.id.shake_sdk_input_edit_text)).setText("The list does not scroll");
        // Lets the text change propagate before the click, so submit sees the filled form and is
        // enabled.
        settle();
        activity.findViewById(R.id.shake_sdk_submit_button).performClick();
        // The activity finishes at once while sending carries on, which is why the next line polls
        // the backend.
        assertTrue(activity.isFinishing());
        waitUntil(() -> backend.getReports().size() > sent);
        assertTrue(backend.getReports().get(sent).toString().contains("The list does not scroll"));
    }

    @Test
    public void pickerOffersItsOptionsAndTheChosenOneIsSent() {
        BackendStandIn backend = LocalBackend.pointSdkAtIt();
        int sent = backend.getReports().size();
        // The report configuration outlives this test, so the default form is saved here and put
        // back in the finally block for later tests.
        ShakeForm defaultForm = Shake.getReportConfiguration().getShakeForm();
        // A form holding only one picker with two items, so any picker value in the report comes
        // from this field.
        Shake.getReportConfiguration().setShakeForm(new ShakeForm(List.of(new ShakePicker("ward", "Ward",
                List.of(new ShakePickerItem("ward-a", "Ward A"), new ShakePickerItem("ward-b", "Ward B"))))));
        try {
            open(1);
            RecyclerView form = activity.findViewById(R.id.shake_sdk_recycler_ui);
            // Before any choice the picker shows its first item.
            assertNotNull(findText(form, "Ward A"));
            rowOf(findText(form, "Ward")).performClick();
            settle();
            // Clicking the picker row opens a dialog; its decor view holds the option rows.
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            rowOf(findText(sheet, "Ward B")).performClick();
            waitUntil(() -> findText(form, "Ward B") != null);
            activity.findViewById(R.id.shake_sdk_submit_button).performClick();
            waitUntil(() -> backend.getReports().size() > sent);
            // The report carries the chosen item's id, not its title.
            assertTrue(backend.getReports().get(sent).toString().contains("ward-b"));
        } finally {
            Shake.getReportConfiguration().setShakeForm(defaultForm);
        }
    }

    @Test
    public void attachmentStripShowsTheScreenshotAddsAPickedFileAndRemovesOne() throws Exception {
        // Saving a blank View still yields a 720×1280 PNG, which is enough to act as a screenshot
        // file.
        File screenshot = new File(activityCache(), "screenshot.png");
        savePng(new View(RuntimeEnvironment.getApplication()), screenshot.getPath());
        // The form reads this path when it opens, which is why it is set before open(1).
        ShakeServices.getShakeInvocationData().setScreenshotPath(screenshot.getPath());
        open(1);
        RecyclerView files = activity.findViewById(R.id.shake_sdk_recycler_files);
        assertEquals(2, files.getAdapter().getItemCount()); // the screenshot, then "add"

        // Opens the dialog of attachment sources.
        files.findViewById(R.id.shake_sdk_button_attachment_root).performClick();
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        rowOf(findText(sheet, activity.getString(R.string.shake_sdk_dialog_add_attachment_browse_locations))).performClick();
        settle();
        // The browse row starts a content picker for a result; the test answers it with a file Uri
        // in place of a real picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File notes = new File(activityCache(), "notes.txt");
        Files.write(notes.toPath(), "ward 3".getBytes());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // Three tiles: the screenshot, the picked file, then add.
        waitUntil(() -> files.getAdapter().getItemCount() == 3);
        assertNotNull(findText(files, "notes"));

        // The first tile is the screenshot; removing it leaves the picked file and add, so the
        // count returns to two and the file's name is still found.
        files.getChildAt(0).findViewById(R.id.shake_sdk_remove_file).performClick();
        waitUntil(() -> files.getAdapter().getItemCount() == 2);
        assertNotNull(findText(files, "notes"));
    }

    @Test
    public void screenshotOpensThroughTheFileProviderAndGrabbingAnotherComesBackToTheSameForm() throws Exception {
        // FileProvider keeps its resolved roots in a static map across tests; clearing it makes
        // the provider resolve roots against this test's application directories.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's data dir
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ComponentName viewer = new ComponentName("shake.test.viewer", "shake.test.viewer.View");
        // Registering an activity that accepts ACTION_VIEW for image/png gives the viewing intent
        // somewhere to resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/png");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, images);
        File first = new File(activityCache(), "first.png");
        savePng(new View(RuntimeEnvironment.getApplication()), first.getPath());
        ShakeServices.getShakeInvocationData().setScreenshotPath(first.getPath());
        open(1);
        RecyclerView files = activity.findViewById(R.id.shake_sdk_recycler_files);
        // Clicking the screenshot tile starts a viewer with a content Uri from the app's
        // FileProvider rather than a file path.
        files.getChildAt(0).performClick();
        settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.syvinor.shake.fileprovider", view.getData().getAuthority());
        assertEquals("image/png", view.getType());

        RecyclerView form = activity.findViewById(R.id.shake_sdk_recycler_ui);
        ((EditText) form.findViewById(R.id.shake_sdk_input_edit_text)).setText("The list does not scroll");
        files.findViewById(R.id.shake_sdk_button_attachment_root).performClick();
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Grabbing another screenshot closes the activity; the controller then runs the rest of
        // its lifecycle, as when the user leaves the app.
        rowOf(findText(sheet, activity.getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot))).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        File second = new File(activityCache(), "second.png");
        savePng(new View(RuntimeEnvironment.getApplication()), second.getPath());
        // Set before reopening, as a new shake would, so the form sees a second screenshot.
        ShakeServices.getShakeInvocationData().setScreenshotPath(second.getPath()); // the next shake's
        open(1);
        RecyclerView again = activity.findViewById(R.id.shake_sdk_recycler_files);
        // The earlier screenshot and the typed description both survive into the new activity
        // instance.
        assertEquals(3, again.getAdapter().getItemCount()); // both screenshots, then "add"
        assertNotNull(findText(activity.findViewById(R.id.shake_sdk_recycler_ui), "The list does not scroll"));
    }

    @Test
    public void pickedFileOverTheSizeLimitIsRefusedWithItsSize() {
        // Binds BigFileProvider to the authority the picked content Uri names, so the SDK's query
        // on that Uri reaches it.
        Robolectric.setupContentProvider(BigFileProvider.class, "shake.test.files");
        open(1);
        RecyclerView files = activity.findViewById(R.id.shake_sdk_recycler_files);
        files.findViewById(R.id.shake_sdk_button_attachment_root).performClick();
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        rowOf(findText(sheet, activity.getString(R.string.shake_sdk_dialog_add_attachment_browse_locations))).performClick();
        settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://shake.test.files/scan.pdf")));
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The message is formatted with 10 and 11; 11 matches the 11 MiB size BigFileProvider
        // reports.
        assertNotNull(findText(dialog, activity.getString(R.string.shake_sdk_dialog_attachments_size_limit_message, "10", "11")));
        assertEquals(1, files.getAdapter().getItemCount()); // only "add"
    }

    /** A picked document of 11 MiB. */
    public static class BigFileProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row has a single value, so it fits only a query for exactly one column;
            // MatrixCursor rejects a row whose length differs from the column count. The value is
            // 11 × 1024 × 1024 = 11,534,336 bytes.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {11L * 1024 * 1024});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a PDF.
            return "application/pdf";
        }

        /**
         * Insert, delete and update change nothing, so the provider only answers queries and
         * types.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File activityCache() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    /**
     * Writes the user straight into the local data store, bypassing SDK registration; home then
     * treats a user as registered.
     */
    private static void registerUser() {
        DbUser user = new DbUser();
        user.setEndUserId("nurse-7");
        user.setUserId("user-1");
        DataModule.getLocalDataStore().saveUser(user);
    }

    private void waitFor(Class<? extends Fragment> screen) {
        waitUntil(() -> screen.isInstance(currentScreen()));
    }

    private void waitUntil(BooleanSupplier condition) {
        // At most 1000 rounds, each sleeping 5 ms inside settle(), so a condition that never holds
        // fails after at least 5 seconds of sleeping.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            settle();
        }
        // Checks once more after the loop, so a timeout fails here instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private Fragment currentScreen() {
        // Screens are fragments placed in android.R.id.content, so the fragment there is the
        // current screen.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void settle() {
        // Runs everything already queued on the main thread before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 720×1280 pixels is 360×640dp at xhdpi's scale of 2, matching the configured qualifiers;
        // without an explicit layout, RecyclerViews would bind no children for findText and
        // getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        try {
            // A short pause gives background work time to post its results; the second idle then
            // runs them. An interrupt is re-flagged rather than swallowed.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable row that holds this view. */
    private static View rowOf(View view) {
        View row = view;
        // Stops at the first ancestor with a click listener; if none has one, the result is null.
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }


    private static void savePng(View root, String path) throws Exception {
        // The bitmap is always 720×1280, whatever the view's own size.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
