/*
 * Runs the SDK's tickets and chat against a BackendStandIn and its chat server, both started once
 * per sandbox. Each test checks both sides: what ShakeActivity shows and what the backend and the
 * local data store hold. Every test begins with registerUser, which starts Shake, registers a new
 * end user and waits until the local user has a server id and the chat server lists that user as
 * connected. The backend is seeded through ticketWithSupportReply, which returns only once the
 * reply has reached the device's store. UI and network work finish on other threads, so every
 * check goes through await, which repeats settle until the condition holds or 500 rounds pass.
 */
package com.syvinor.shake.internal;

import static com.syvinor.shake.TestSdk.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.RemoteInput;
import androidx.fragment.app.Fragment;

import com.syvinor.shake.R;
import com.syvinor.shake.Shake;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.data.db.models.DbUser;
import com.syvinor.shake.internal.utils.PrefsStore;
import com.syvinor.shake.ui.ChatLauncherActivity;
import com.syvinor.shake.ui.ShakeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tickets and chat against the backend stand-in and its chat server: the ticket list after a
 * sync, a ticket's chat (reply, resend, read), a new chat, live updates over the socket and chat
 * notifications with their inline reply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a sandbox of its own: the API client reads its URL once
@Config(instrumentedPackages = "backend", qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    /** One backend per sandbox. */
    private static final BackendStandIn backend = startBackend();
    /**
     * Counts registrations across the tests of this class, so each test registers an end-user id
     * this backend has not seen.
     */
    private static int users;

    private Application app;
    /**
     * The id from the local store's user, not the end-user id passed to registerUser.
     */
    private String userId;
    private ShakeActivity activity;

    private static BackendStandIn startBackend() {
        // Runs during class initialisation, before any Shake.start, so the URLs below are set
        // before the API client reads them.
        BackendStandIn started = new BackendStandIn("client-id", "client-secret").start().withChat();
        DataModule.setApiUrl(started.getUrl());
        DataModule.setChatUrl(started.getChat().getUrl());
        return started;
    }

    @Before
    public void registerUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shake.start(app, "client-id", "client-secret");
        String endUserId = "nurse-" + (++users);
        Shake.registerUser(endUserId);
        // The local user and its id appear asynchronously, so this waits for both before reading
        // the id.
        await(() -> user() != null && user().getUserId() != null);
        userId = user().getUserId();
        // the socket is up once the chat server knows the user
        await(() -> backend.getChat().getConnectedUsers().contains(userId));
    }

    @Test
    public void syncListsTicketsWithUnreadBadgeAndTapOpensTheChat() throws Exception {
        String ticketId = ticketWithSupportReply("Login fails", "Which device?");
        open(0, "");
        // Waits for the synced list to show the ticket's title.
        await(() -> findText(root(), "Login fails") != null);
        png("target/screenshots/shake-chat-home.png");
        View row = rowOf(findText(root(), "Login fails"));
        // The support reply is unread, so the row's badge must be visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.shake_sdk_ticket_badge).getVisibility());

        // The row is the title's nearest clickable ancestor; tapping it must open that ticket's
        // chat.
        row.performClick();
        await(() -> screen() instanceof TicketChatFragment);
        assertEquals(ticketId, screen().requireArguments().getString("ticketId"));
    }

    @Test
    public void ticketChatSendsAReplyAndResendsAFailedOne() throws Exception {
        String ticketId = ticketWithSupportReply("Crash on save", "Can you send a log?");
        open(3, ticketId);
        await(() -> findText(root(), "Can you send a log?") != null);

        type("Here it is");
        // Checked on the backend first and then on screen, so the message is known to have been
        // sent, not only shown locally.
        await(() -> lastMessage(ticketId).equals("Here it is"));
        await(() -> findText(root(), "Here it is") != null);

        // With the backend refusing requests, the next send fails and is stored with its failed
        // flag set.
        backend.setUnavailable(true);
        type("And a second one");
        // a tap on the failed bubble sends it again
        await(() -> failedMessageId(ticketId) != null && findText(root(), "Not sent. Tap to send again.") != null);
        png("target/screenshots/shake-chat-ticket.png");
        backend.setUnavailable(false);
        // The tap goes to the failed bubble's clickable ancestor; success shows as the message on
        // the backend and no failed row left in the store.
        rowOf(findText(root(), "And a second one")).performClick();
        await(() -> lastMessage(ticketId).equals("And a second one"));
        await(() -> failedMessageId(ticketId) == null);
    }

    @Test
    public void openingATicketChatMarksItRead() throws Exception {
        String ticketId = ticketWithSupportReply("Slow list", "Fixed in 2.1");
        open(3, ticketId);
        // Every message of the ticket, including the user's own opening one, must be marked read
        // on the backend.
        await(() -> ticket(ticketId).getMessages().stream().allMatch(m -> m.isRead()));
        // and the chat keeps its messages
        await(() -> findText(root(), "Fixed in 2.1") != null);
    }

    @Test
    public void firstMessageOfANewChatCreatesATicket() throws Exception {
        open(99, "");
        // The first message goes into the empty chat; sending it must create a ticket and switch
        // to that ticket's chat.
        EditText input = activity.findViewById(R.id.shake_sdk_chat_input);
        input.setText("The app logs me out");
        activity.findViewById(R.id.shake_sdk_chat_send).performClick();
        await(() -> screen() instanceof TicketChatFragment);
        String ticketId = screen().requireArguments().getString("ticketId");
        // The new ticket takes the first message's text as its title.
        assertEquals("The app logs me out", ticket(ticketId).getTitle());
        await(() -> findText(root(), "The app logs me out") != null);
    }

    @Test
    public void aNewChatMessageThatFailsIsShownNotSentAndATapSendsItAgain() throws Exception {
        // Set before the chat opens, so the very first send fails.
        backend.setUnavailable(true);
        open(99, "");
        type("Nothing loads");
        await(() -> findText(root(), "Not sent. Tap to send again.") != null);
        backend.setUnavailable(false);
        // Resent by tapping the failed message; success creates the ticket and opens its chat.
        rowOf(findText(root(), "Nothing loads")).performClick();
        await(() -> screen() instanceof TicketChatFragment);
    }

    @Test
    public void disconnectWhileConnectingClosesTheSocket() throws Exception {
        ChatNotificationSyncer syncer = ShakeServices.getChatNotificationSyncer();
        // A socket of its own, wired to the same syncer and connected as a user id no test
        // registers, so only its own connections are counted.
        ChatSocketManager socket = new ChatSocketManager(backend.getChat().getUrl(), new TicketAddedListener(syncer), new FetchTicketsTrigger(syncer));
        socket.connect("ghost");
        // Disconnects while the first connect may still be in progress; reconnecting right after
        // must leave one connection, not two.
        socket.disconnect();
        socket.connect("ghost");
        Callable<Long> ghosts = () -> backend.getChat().getConnectedUsers().stream().filter("ghost"::equals).count();
        await(() -> ghosts.call() > 0);
        // Gives a late connection from the first connect a second to show up before the count.
        Thread.sleep(1000);
        // Exactly one ghost shows the first attempt was closed rather than left open.
        assertEquals(Long.valueOf(1), ghosts.call());
        // Closed so the connection does not outlive the test.
        socket.disconnect();
    }

    @Test
    public void ticketChatAddedEventSyncsTicketsAndUnregisterDisconnects() throws Exception {
        // ticketWithSupportReply returns only after the store holds two messages: the opening one
        // at index 0 and the reply at index 1.
        String ticketId = ticketWithSupportReply("Sound off", "Try again now");
        // the event alone brought the reply to the device
        assertEquals("Try again now", storedMessages(ticketId).get(1).getBody());

        Shake.unregisterUser();
        // Unregistering must also drop the socket, seen as the user leaving the chat server's
        // list.
        await(() -> !backend.getChat().getConnectedUsers().contains(userId));
    }

    @Test
    public void supportReplyShowsANotificationWithInlineReplyThatOpensTheTicket() throws Exception {
        List<Integer> counts = new CopyOnWriteArrayList<>();
        // Records each unread count the SDK reports, in order.
        Shake.setUnreadChatMessagesListener(counts::add);
        String ticketId = ticketWithSupportReply("No sound", "Is the phone muted?");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> manager.getActiveNotifications().length == 1);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        // The first count is 0 and the last is 1, for the single unread reply.
        assertEquals(Integer.valueOf(0), counts.get(0));
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));

        // The first action's PendingIntent carries the inline reply; its saved intent is the
        // broadcast to deliver.
        Intent reply = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Bundle text = new Bundle();
        text.putString("key_text_reply", "No, it is not");
        // Adds the text as RemoteInput results under the reply key, as the system does after a
        // user types into the notification.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, text);
        app.sendBroadcast(reply);
        await(() -> lastMessage(ticketId).equals("No, it is not"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Only created; the start it makes is picked up from the application's shadow.
        Robolectric.buildActivity(ChatLauncherActivity.class, tap).create();
        // An array, so the lambda can store the intent it finds.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The tap leads to screen 3 with that ticket, the same extras open uses for a ticket's
        // chat.
        assertEquals(3, started[0].getIntExtra("shakeScreen", -1));
        assertEquals(ticketId, started[0].getStringExtra("ticketId"));
        // the ticket's chat, once open, clears its notification
        open(3, ticketId);
        await(() -> manager.getActiveNotifications().length == 0);
    }

    // --- the user's side ---

    private void open(int screen, String ticketId) throws Exception {
        // Each call builds a new ShakeActivity and replaces the field, so root and screen follow
        // the latest one.
        Intent intent = new Intent(app, ShakeActivity.class).putExtra("shakeScreen", screen).putExtra("ticketId", ticketId);
        activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
        settle();
    }

    private void type(String text) throws Exception {
        EditText input = activity.findViewById(R.id.shake_sdk_chat_input);
        input.setText(text);
        // Lets main-thread work triggered by the new text run before send is tapped.
        settle();
        activity.findViewById(R.id.shake_sdk_chat_send).performClick();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    // --- the backend's side ---

    /** A ticket of this device on the backend, on which support then writes. */
    private String ticketWithSupportReply(String title, String reply) throws Exception {
        // Derived from the title, so ids repeat between runs; the tests rely on different titles
        // giving different ids.
        String ticketId = "ticket-" + title.hashCode();
        List<BackendStandIn.Message> messages = new ArrayList<>();
        // The opening message carries the title as its body and the registered user's id.
        messages.add(new BackendStandIn.Message("m-" + ticketId, title, true, "2026-01-02T10:00:00.000Z", userId));
        // Holds the backend's monitor, as ticket and lastMessage do, while its ticket list is
        // changed.
        synchronized (backend) {
            backend.getTickets().add(new BackendStandIn.Ticket(ticketId, title, "MANUAL",
                    PrefsStore.getString(app, "app_uuid"), messages));
        }
        backend.addSupportReply(ticketId, reply);
        // Two stored messages, the opening one and the reply, show the reply reached the device.
        await(() -> storedMessages(ticketId).size() == 2);
        return ticketId;
    }

    private BackendStandIn.Ticket ticket(String ticketId) {
        synchronized (backend) {
            // get() throws if no ticket has this id.
            return backend.getTickets().stream().filter(t -> t.getId().equals(ticketId)).findFirst().get();
        }
    }

    private String lastMessage(String ticketId) {
        synchronized (backend) {
            List<BackendStandIn.Message> messages = ticket(ticketId).getMessages();
            // Text of the newest message on the backend; this throws for a ticket with no
            // messages.
            return messages.get(messages.size() - 1).getMessage();
        }
    }

    private static DbUser user() {
        return DataModule.getLocalDataStore().getUser();
    }

    private static List<com.syvinor.shake.internal.data.db.models.DbChatMessage> storedMessages(String ticketId) {
        return DataModule.getLocalDataStore().getChatMessages(ticketId);
    }

    private static String failedMessageId(String ticketId) {
        // A failed value of 1 marks a message that was not sent; the result is null when none has
        // failed.
        return storedMessages(ticketId).stream().filter(m -> m.getFailed() == 1).map(m -> m.getId())
                .findFirst().orElse(null);
    }

    // --- waiting and finding ---

    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Before any open there is no activity to lay out, as during registerUser's waits.
        if (activity != null) {
            View root = root();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        // A short real sleep gives background threads time to post their results before the second
        // idle.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of at least 10 ms each, so five seconds or more; the final assert runs
        // the condition once more and lists the shown texts if it still fails.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            settle();
        }
        assertTrue("timed out; shown: " + (activity == null ? "" : texts(root())), condition.call());
    }

    /** A picture of the screen, to look at. */
    private void png(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root().draw(new Canvas(bitmap));
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each text ends with a bar, so the timeout message keeps the labels apart.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither a TextView nor a group add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static View rowOf(View view) {
        View row = view;
        // Stops at the first ancestor with a click listener, or at null at the top, where the
        // parent is no longer a View.
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

}
