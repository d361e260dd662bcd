package com.syvinor.shake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.Shake;
import com.syvinor.shake.internal.ActivityHistoryFragment;
import com.syvinor.shake.internal.ChatFragment;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.DetailsFragment;
import com.syvinor.shake.internal.InspectFragment;
import com.syvinor.shake.internal.LocalDataStore;
import com.syvinor.shake.internal.NewTicketFragment;
import com.syvinor.shake.internal.TicketChatFragment;
import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbChatParticipant;
import com.syvinor.shake.internal.data.db.models.DbTicket;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.data.db.models.DbUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens ShakeActivity opens: home (screen 0) with its rows and where its actions lead, the
 * new-ticket form (screen 1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShakeScreensTest {

    private ShakeActivity activity;

    @Before
    public void start() {
        Shake.start(RuntimeEnvironment.getApplication(), "client-id", "client-secret");
    }

    private void open(int screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShakeActivity.class).putExtra("shakeScreen", screen).putExtra("ticketId", "");
        activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
        settle();
    }

    @Test
    public void homeShowsHeadingSubtitleActionsAndLogo() throws Exception {
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        List<Integer> types = new ArrayList<>();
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
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-home.png");
    }

    @Test
    public void submitActionOpensNewTicketScreen() throws Exception {
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        View submit = rowOf(findText(list, "Submit a ticket"));
        submit.performClick();
        for (int i = 0; i < 200 && !(currentScreen() instanceof NewTicketFragment); i++) {
            settle();
        }
        assertTrue(String.valueOf(currentScreen()), currentScreen() instanceof NewTicketFragment);
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-new-ticket.png");
    }

    @Test
    public void registeredUserGetsTheChatActionWhichOpensANewChat() {
        registerUser();
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        for (int i = 0; i < 200 && findText(list, "Start a chat") == null; i++) {
            settle();
        }
        rowOf(findText(list, "Start a chat")).performClick();
        for (int i = 0; i < 200 && !(currentScreen() instanceof ChatFragment); i++) {
            settle();
        }
        assertTrue(String.valueOf(currentScreen()), currentScreen() instanceof ChatFragment);
    }

    @Test
    public void emptyRequiredDescriptionShowsItsErrorAndBlocksSubmit() {
        open(1);
        RecyclerView form = activity.findViewById(R.id.shake_sdk_recycler_ui);
        View submit = activity.findViewById(R.id.shake_sdk_submit_button);
        String required = activity.getString(R.string.shake_sdk_new_ticket_required_error);
        assertTrue(findText(form, required).isShown());
        assertFalse(submit.isEnabled());

        EditText description = (EditText) form.findViewById(R.id.shake_sdk_input_edit_text);
        description.setText("The list does not scroll");
        settle();
        assertTrue(submit.isEnabled());
        assertFalse(findText(form, required).isShown());
    }

    @Test
    public void ticketRowOpensItsChatWithBothSidesOfTheConversation() throws Exception {
        registerUser();
        LocalDataStore store = DataModule.getLocalDataStore();
        store.saveTickets(List.of(new DbTicket("t-1", "List does not scroll", "chat", "2026-12-17T10:00:00.000Z", false)));
        store.saveChatParticipants(List.of(new DbChatParticipant("agent-1", "AGENT", "Support"),
                new DbChatParticipant("user-1", "MOBILE_SDK", "Nurse")));
        store.saveChatMessages(List.of(
                new DbChatMessage("m-1", "Which screen is it?", 0, 0, 1, "t-1", "2026-12-17T10:00:00.000Z", "agent-1"),
                new DbChatMessage("m-2", "The patient list", 0, 0, 1, "t-1", "2026-12-17T10:01:00.000Z", "user-1")));
        open(0);
        RecyclerView list = activity.findViewById(R.id.shake_sdk_recycler_ui);
        for (int i = 0; i < 200 && findText(list, "List does not scroll") == null; i++) {
            settle();
        }
        rowOf(findText(list, "List does not scroll")).performClick();
        waitFor(TicketChatFragment.class);
        View chat = currentScreen().requireView();
        for (int i = 0; i < 200 && findText(chat, "The patient list") == null; i++) {
            settle();
        }
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-ticket-chat.png");
        assertNotNull(findText(chat, "Which screen is it?"));
        assertNotNull(findText(chat, "The patient list"));
    }

    @Test
    public void inspectButtonLeadsToTheReportMetadata() throws Exception {
        open(1);
        activity.findViewById(R.id.shake_sdk_inspect_button).performClick();
        waitFor(InspectFragment.class);
        View screen = currentScreen().requireView();
        assertNotNull(findText(screen, activity.getString(R.string.shake_sdk_activity_history_screen_title)));
        rowOf(findText(screen, activity.getString(R.string.shake_sdk_inspect_ticket_metadata_button))).performClick();
        waitFor(DetailsFragment.class);
        settle();
        savePng(activity.getWindow().getDecorView(), "target/screenshots/shake-ui-metadata.png");
        View details = currentScreen().requireView();
        assertNotNull(findText(details, activity.getString(R.string.shake_sdk_inspect_ticket_metadata_device)));
    }

    @Test
    public void activityHistoryListsTheReportsEventsAndShowsOne() {
        ShakeReport report = new ShakeReport();
        ActivityHistory history = new ActivityHistory();
        history.getTouchEvents().add(new TouchEvent("SaveButton", "pressed", "2026-12-17T10:00:00.000Z"));
        history.getSystemEvents().add(new SystemEvent("Battery low", "2026-12-17T10:00:01.000Z"));
        NetworkRequest request = new NetworkRequest();
        request.setUrl("https://api.example/patients");
        request.setStatusCode("500");
        history.getNetworkRequests().add(request);
        report.setActivityHistory(history);
        ShakeServices.getShakeInvocationData().setShakeReport(report);
        open(1);
        activity.findViewById(R.id.shake_sdk_inspect_button).performClick();
        waitFor(InspectFragment.class);
        View inspect = currentScreen().requireView();
        rowOf(findText(inspect, activity.getString(R.string.shake_sdk_activity_history_screen_title))).performClick();
        waitFor(ActivityHistoryFragment.class);
        settle();
        View rows = currentScreen().requireView();
        assertNotNull(findText(rows, "SaveButton pressed"));
        assertNotNull(findText(rows, "Battery low"));
        rowOf(findText(rows, "https://api.example/patients")).performClick();
        waitFor(DetailsFragment.class);
        settle();
        assertNotNull(findText(currentScreen().requireView(), "https://api.example/patients"));
    }

    private static void registerUser() {
        DbUser user = new DbUser();
        user.setEndUserId("nurse-7");
        user.setUserId("user-1");
        DataModule.getLocalDataStore().saveUser(user);
    }

    private void waitFor(Class<? extends Fragment> screen) {
        for (int i = 0; i < 200 && !screen.isInstance(currentScreen()); i++) {
            settle();
        }
        assertTrue(String.valueOf(currentScreen()), screen.isInstance(currentScreen()));
    }

    private Fragment currentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable row that holds this view. */
    private static View rowOf(View view) {
        View row = view;
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void savePng(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
