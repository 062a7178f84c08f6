/*
 * Drives the message screen with two sides: Ann is logged into the app, while Bob acts on the stub
 * server by calling its store and over his own websocket, the Peer, which records every frame
 * pushed to him. openChat builds the scene in a fixed order (accounts, chat, optional history,
 * login, socket, sync, screen, Bob's socket), and the tests then type, tap rows or header avatars,
 * or have Bob send events, and wait on either side. Row helpers match visible message rows by
 * their exact shown text and hand back the holder and message kept in each row's tag. Header
 * helpers look up avatars by user id to read the online, typing and game dots.
 */
package com.solnelix.bebo;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solnelix.bebo.Adapters.MessageAdapter;
import com.solnelix.bebo.Adapters.MessageHeaderAdapter;
import com.solnelix.bebo.Apps.CreateGroupApp;
import com.solnelix.bebo.Apps.DrawApp;
import com.solnelix.bebo.Apps.GalleryApp;
import com.solnelix.bebo.Apps.ImageApp;
import com.solnelix.bebo.Apps.UserProfileApp;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Models.TileModel;
import com.solnelix.bebo.Screens.MessageScreen;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, the message screen: Ann is the app's user; Bob acts on the stub server through its store and his own
 * websocket.
 */
public class MessageTest extends AppTest {

    /**
     * Set by openChat; the helpers that look up views read this activity.
     */
    private MainActivity activity;
    private Store.Account ann, bob;
    private String chat_id;
    /**
     * Bob's socket, created in openChat and closed after each test by closePeer.
     */
    private Peer peer;

    @After
    public void closePeer() throws Exception {
        // Tests that never call openChat leave peer null.
        if (peer != null) {
            peer.closeBlocking();
        }
    }

    @Test
    public void helloIsSentShownAsSentAndReachesBobsOpenChat() throws Exception {
        openChat();
        bobJoins();
        type("hello");
        click(view(R.id.btn_send));
        // The row appears before the server confirms the message; its message id is used below to
        // find the message on the server.
        final Message sent = rowMessage(waitForRow("hello"));
        assertEquals("", input().getText().toString());
        waitFor("hello shown as sent", new Callable<Boolean>() {
            public Boolean call() {
                // The test treats status 0 as sent; it is read from the row's holder, so the shown
                // row must pick up the change too.
                return rowFor("hello").message.get_status() == 0;
            }
        });
        assertEquals("hello", server.store.messages.get(sent.getMessage_id()).message);
        waitFor("hello on Bob's socket", new Callable<Boolean>() {
            public Boolean call() {
                return peer.note("hello") != null;
            }
        });
        // The note reaching Bob has to carry Ann as its sender.
        assertEquals(ann.user_id, peer.note("hello").get("user_id").getAsString());
    }

    @Test
    public void openingAChatJoinsItsRoomAndSyncsItsHistory() throws Exception {
        openChat("from before");
        waitForRow("from before");
        // A 1:1 chat is titled with the other member's username.
        assertEquals(bob.username, ((TextView) view(R.id.chat_name)).getText().toString());
        bobJoins();
        // Opening the chat has to clear its unread count, including for the history message.
        assertEquals(0, ChattyDao.getInstance().getChatDao().load(chat_id).getUnread_count().intValue());
    }

    @Test
    public void typingAndPresenceShowInBothHeaders() throws Exception {
        openChat();
        bobJoins();
        waitFor("Bob online in the header", new Callable<Boolean>() {
            public Boolean call() {
                return headerDot(R.id.message_header_online);
            }
        });
        // The count sent with the event is 3 here; only the typing dot is checked, not the count.
        peer.event("typing", 3);
        waitFor("Bob typing in the header", new Callable<Boolean>() {
            public Boolean call() {
                return headerDot(R.id.message_header_typing);
            }
        });
        peer.event("game_online", 0);
        waitFor("Bob in a game in the header", new Callable<Boolean>() {
            public Boolean call() {
                return headerDot(R.id.message_header_game);
            }
        });
        // Bob's row recycled for Ann's own entry drops his game mark.
        View strip = view(R.id.message_header_list);
        // The strip keeps its adapter in a private field named "adapter", read by reflection so a
        // row can be rebound through it directly.
        Field field = strip.getClass().getDeclaredField("adapter");
        field.setAccessible(true);
        MessageHeaderAdapter header = (MessageHeaderAdapter) field.get(strip);
        // Ann's entry is whichever of the first two holds her id, which assumes a two-member chat.
        int own = header.getItem(0).getUser_id().equals(ann.user_id) ? 0 : 1;
        View recycled = header.getView(own, headerRow(bob.user_id), (ViewGroup) strip);
        assertTrue(recycled.findViewById(R.id.message_header_game).getVisibility() != View.VISIBLE);
        // Appending a single character is enough for Ann's typing event to go out.
        input().append("h");
        waitFor("Ann's typing on Bob's socket", new Callable<Boolean>() {
            public Boolean call() {
                return peer.frame("POST.chat.typing") != null;
            }
        });
        // One typed character gives a count of 1 in the typing frame.
        assertEquals(1, peer.frame("POST.chat.typing").get("c").getAsInt());
        assertEquals(ann.user_id, peer.frame("POST.chat.typing").get("user_id").getAsString());
    }

    @Test
    public void bobsMessageArrivesOnTheOpenChatAndEndsHisTyping() throws Exception {
        openChat();
        bobJoins();
        peer.event("typing", 2);
        waitFor("Bob typing", new Callable<Boolean>() {
            public Boolean call() {
                return headerDot(R.id.message_header_typing);
            }
        });
        // The emoji, written as a surrogate pair, is shown as an image: its text shows U+FFFC
        // where the emoji was, with one ImageSpan over it.
        bobSays("hi ann \uD83D\uDE00");
        TextView text = (TextView) rowView(waitForRow("hi ann \uFFFC")).findViewById(R.id.text);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        waitFor("typing ended", new Callable<Boolean>() {
            public Boolean call() {
                // Typing ends when the message arrives; the online dot then shows in place of the
                // typing dot.
                return headerDot(R.id.message_header_online);
            }
        });
        assertEquals(0, ChattyDao.getInstance().getChatDao().load(chat_id).getUnread_count().intValue());
    }

    @Test
    public void bobMakingItAGroupUpdatesTheOpenChatAndOffersGroupEditing() throws Exception {
        openChat();
        bobJoins();
        final Store.Account cat = signUpOnServer(uniqueName("cat"), null, null);
        JsonObject body = new JsonObject();
        body.addProperty("chat_id", chat_id);
        body.addProperty("name", "trio");
        JsonArray ids = new JsonArray();
        ids.add(new JsonPrimitive(ann.user_id));
        ids.add(new JsonPrimitive(cat.user_id));
        body.add("user_ids", ids);
        // Calling createChat with the existing chat_id, a name and a third member turns the open
        // chat into a group named "trio".
        server.store.createChat(bob, body);
        waitFor("Cat in the header", new Callable<Boolean>() {
            public Boolean call() {
                return headerRow(cat.user_id) != null;
            }
        });
        assertEquals("trio", ((TextView) view(R.id.chat_name)).getText().toString());
        // The luv button is hidden once the chat is a group.
        assertEquals(View.GONE, view(R.id.chat_luv).getVisibility());
        click(view(R.id.editChat));
        assertTrue(MainActivity.getApp() instanceof CreateGroupApp);
    }

    @Test
    public void aSendWhileTheServerIsDownFailsAndIsDeliveredOnceItIsBack() throws Exception {
        openChat();
        // The stopped server is kept so its store can be checked and its chats and messages copied
        // onto the restarted one.
        StubServer old = server;
        old.stop();
        try {
            type("are you there");
            click(view(R.id.btn_send));
            final Message failed = rowMessage(waitForRow("are you there"));
            waitFor("marked failed", new Callable<Boolean>() {
                public Boolean call() {
                    // The test treats status 3 as failed, read from the local DAO.
                    return ChattyDao.getInstance().getMessageDao().load(failed.getMessage_id()).get_status() == 3;
                }
            });
            // The stopped server must not have stored the message.
            assertNull(old.store.messages.get(failed.getMessage_id()));
        } finally {
            // restartServer replaces server; copying the old chats and messages over means the
            // chat and the earlier messages still exist when the resend arrives.
            restartServer(old);
            server.store.chats.putAll(old.store.chats);
            server.store.messages.putAll(old.store.messages);
        }
        // The row is found again after the restart, since the earlier lookup is scoped to the try
        // block.
        final Message failed = rowMessage(waitForRow("are you there"));
        waitFor("the failed row shown", new Callable<Boolean>() {
            public Boolean call() {
                return rowFor("are you there").message.get_status() == 3;
            }
        });
        clickRow("are you there");
        Callable<Boolean> delivered = new Callable<Boolean>() {
            public Boolean call() {
                // Delivery needs both: the server holding the message id and the local copy back
                // at status 0.
                return server.store.messages.containsKey(failed.getMessage_id())
                        && ChattyDao.getInstance().getMessageDao().load(failed.getMessage_id()).get_status() == 0;
            }
        };
        try {
            waitFor("delivered after the tap", delivered);
        } catch (AssertionError e) {
            // The tapped send queues behind the first one while the queue still retries that one.
            waitFor("delivered by the queue", delivered);
        }
    }

    @Test
    public void hashAndAtOfferADiscoveredHashtagAndAMembersName() throws Exception {
        openChat();
        type("#hug");
        click(view(R.id.btn_send));
        waitFor("hug discovered", new Callable<Boolean>() {
            public Boolean call() {
                // Sending "#hug" records it as a discovered hashtag, and the counter shows 1.
                return "1".equals(((TextView) view(R.id.hashtags_discovered_count)).getText().toString());
            }
        });
        click(view(R.id.btn_hash));
        // The hash button puts a single "#" into the input, which starts hashtag suggestions.
        assertEquals("#", input().getText().toString());
        waitForSuggestions(Collections.singletonList("#hug"));
        ListView list = (ListView) view(R.id.autoCompleteList);
        shadowOf(list).performItemClick(0);
        // Picking the suggestion replaces the typed "#" with the hashtag and a trailing space.
        assertEquals("#hug ", input().getText().toString());

        type("hey @bo");
        // A partial name after "@" offers the matching member's username.
        waitForSuggestions(Collections.singletonList("@" + bob.username));
        type("hey");
        // Text with no "#" or "@" in it leaves no suggestions, since the list is read as empty
        // whenever it is hidden.
        waitForSuggestions(Collections.<String>emptyList());
    }

    @Test
    public void luvOnBobsStatusRaisesHisLuvCount() throws Exception {
        openChat();
        bobJoins();
        // A status of only words has no data; its row shows beside the next one.
        Message words = new Message();
        // The id is built from the chat id, so it differs from test to test.
        words.setMessage_id("words" + chat_id);
        words.setChat_id(chat_id);
        words.setUser_id(bob.user_id);
        words.setQuote_id("words");
        words.setMessage("only words");
        words.set_status(0);
        words.setUpdated_at(System.currentTimeMillis());
        ChattyDao.getInstance().getMessageDao().insert(words);
        JsonObject status = new JsonObject();
        status.addProperty("message", "new status");
        // Bob posts a new status through the store; it arrives as the row "new status", beside
        // which the words-only row is expected.
        server.store.quote(bob, status);
        waitForRow("new status");
        ListView list = (ListView) view(R.id.chat_list);
        View words_row = null;
        // The whole adapter is scanned and the row built from it, since the words-only row may not
        // be among the children on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Message && "only words".equals(((Message) item).getMessage())) {
                words_row = list.getAdapter().getView(i, null, list);
            }
        }
        assertEquals("only words", ((TextView) words_row.findViewById(R.id.text)).getText().toString());
        // Bob's luv count starts at zero.
        assertEquals(0, Integer.parseInt(((TextView) view(R.id.chat_luv_count)).getText().toString()));
        click(rowView("new status").findViewById(R.id.quote_luv_button));
        waitFor("Bob's luv count shown", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((TextView) view(R.id.chat_luv_count)).getText().toString());
            }
        });
        // The server counts the luv on Bob's account as well as the header showing it.
        assertEquals(1, server.store.users.get(bob.user_id).luv_count);
        // A luv also adds an announcement row naming both users.
        waitForRow("@" + ann.username + " sent luv to @" + bob.username);

        click(view(R.id.chat_luv));
        // The chat's luv button prefills the input with a luv message to Bob and swaps the send
        // button's drawable.
        assertEquals("#luv @" + bob.username + " for ", input().getText().toString());
        assertEquals(R.drawable.chat_luvsend_btn, shadowOf(((ImageView) view(R.id.btn_send)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttonsAndRowsOpenTheirApps() throws Exception {
        openChat();
        type("#hug");
        click(view(R.id.btn_send));
        waitFor("hug image row", new Callable<Boolean>() {
            public Boolean call() {
                Message m = rowMessage("#hug");
                // The #hug row can be opened once it holds image data and has been sent.
                return m != null && m.getData() != null && m.get_status() == 0;
            }
        });
        clickRow("#hug");
        assertTrue(MainActivity.getApp() instanceof ImageApp);

        click(view(R.id.btn_camera));
        assertTrue(MainActivity.getApp() instanceof GalleryApp);

        // A #draw hashtag opens the drawing app even when other words come before it.
        type("let's #draw");
        click(view(R.id.btn_send));
        assertTrue(MainActivity.getApp() instanceof DrawApp);

        // Tapping Bob's avatar in the header opens his profile.
        click(headerRow(bob.user_id));
        assertTrue(MainActivity.getApp() instanceof UserProfileApp);
    }

    @Test
    public void backLeavesTheChatAndTheRoom() throws Exception {
        openChat();
        bobJoins();
        click(view(R.id.prevBtn));
        // Going back leaves the chat: the home fragment is shown and no chat counts as active.
        assertTrue(activity.findViewById(R.id.fragment_home) != null);
        assertNull(MainActivity.getActive_chat_id());
        waitFor("Ann offline on Bob's socket", new Callable<Boolean>() {
            public Boolean call() {
                // Bob's socket gets Ann's offline event for the room.
                return peer.frame("POST.chat.offline") != null;
            }
        });
        // Opening and leaving the chat again leaves no more layout listeners behind than the first time.
        int listeners = globalLayoutListeners();
        AppFlow.get(activity).replaceTo(new MessageScreen(chat_id));
        idle();
        click(view(R.id.prevBtn));
        assertEquals(listeners, globalLayoutListeners());
    }

    @Test
    public void aNewTileSetOnAStoredMessageIsSaved() {
        // Only the logged-in app and its DAO are needed; no chat or socket is set up.
        startLoggedIn(signUpOnServer(uniqueName("ann"), null, null));
        Message message = new Message();
        message.setChat_id("tiles");
        message.setTile_json("{\"left\":{\"button_text\":\"old\"}}");
        // The first save stores the old tile JSON; save(true) after setTile has to overwrite it
        // with the new tile.
        message.save(false);
        Map<String, TileModel> tile = new HashMap<String, TileModel>();
        tile.put("left", new TileModel(null, "new", null, null, null, null));
        message.setTile(tile);
        message.save(true);
        // Detaching the entity makes the load below read what was stored rather than the object
        // edited above.
        ChattyDao.getInstance().getMessageDao().detach(message);
        assertEquals("new", ChattyDao.getInstance().getMessageDao().load(message.getMessage_id()).getTile().get("left").getButton_text());
    }

    @Test
    public void emptyInputSendsNothingAndEnterSendsText() throws Exception {
        openChat();
        type("   ");
        // Only spaces: neither the send button nor Enter may create a message.
        click(view(R.id.btn_send));
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(0, ChattyDao.getInstance().getMessageDao().count());

        type("by enter");
        // Enter on its own sends text that is not blank.
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForRow("by enter");
        assertEquals(1, ChattyDao.getInstance().getMessageDao().count());
    }

    // ------------------------------------------------------------------ setup and helpers

    /** Ann and Bob on the server with a 1:1 chat, Ann logged in on the app and the chat open. */
    private void openChat(String... history) throws Exception {
        ann = signUpOnServer(uniqueName("ann"), null, null);
        bob = signUpOnServer(uniqueName("bob"), null, null);
        // Bob's socket is created here but connected only at the end of openChat.
        peer = new Peer(tokenOf(bob));
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(new JsonPrimitive(bob.user_id));
        body.add("user_ids", ids);
        chat_id = server.store.createChat(ann, body).getAsJsonArray("results").get(0).getAsJsonObject()
                .get("chat_id").getAsString();
        for (String text : history) {
            // History is sent before the app logs in, so Ann can only receive it through the chat
            // sync.
            bobSays(text);
        }
        // Bob's earlier messages reach Ann only through the chat's history, not as notifications.
        server.store.notes.remove(ann.user_id);
        activity = startLoggedIn(ann);
        runStartedServices();
        waitForSocket(ann.user_id);
        waitFor("chat, users and games synced", new Callable<Boolean>() {
            public Boolean call() {
                ChattyDao dao = ChattyDao.getInstance();
                // The screen is opened only after the chat, Bob and the "luv" game have all been
                // stored locally.
                return dao.getChatDao().load(chat_id) != null && dao.getUserDao().load(bob.user_id) != null
                        && dao.getGameDao().load("luv") != null;
            }
        });
        AppFlow.get(activity).replaceTo(new MessageScreen(chat_id));
        idle();
        waitFor("both members in the header", new Callable<Boolean>() {
            public Boolean call() {
                // The header list view is checked first, since headerRow reads its first child and
                // fails when the view is missing.
                return view(R.id.message_header_list) != null && headerRow(bob.user_id) != null
                        && headerRow(ann.user_id) != null;
            }
        });
        peer.connectBlocking();
    }

    private void bobJoins() throws Exception {
        // Bob's online event for the room, with a count of 0.
        peer.event("online", 0);
        waitFor("Ann in the room", new Callable<Boolean>() {
            public Boolean call() {
                // frame matches Ann's frames only, so this waits until Bob's socket gets Ann's
                // online event for the room.
                return peer.frame("POST.chat.online") != null;
            }
        });
    }

    private void bobSays(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        // Goes straight to the store as Bob, without using his socket.
        server.store.sendMessage(bob, chat_id, body);
    }

    /** The global layout listeners on the window's view tree. */
    private int globalLayoutListeners() throws Exception {
        // Reads the observer's private listener field by reflection; the field being null means no
        // listeners, which counts as 0.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(activity.getWindow().getDecorView().getViewTreeObserver());
        if (listeners == null) {
            return 0;
        }
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private EditText input() {
        return (EditText) view(R.id.message_input);
    }

    /** Replaces the input with the text as typed, the cursor after it. */
    private void type(String text) {
        input().setText("");
        input().append(text);
        idle();
    }

    private List<String> suggestions() {
        ListView list = (ListView) view(R.id.autoCompleteList);
        List<String> out = new ArrayList<String>();
        // Suggestions count only while the list is shown; a hidden list gives an empty list
        // whatever its adapter holds.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add((String) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    private void waitForSuggestions(final List<String> expected) {
        waitFor("suggestions " + expected, new Callable<Boolean>() {
            public Boolean call() {
                return suggestions().equals(expected);
            }
        });
    }

    /** The shown message row whose text is the given text, or null. */
    private View rowView(String text) {
        ListView list = (ListView) view(R.id.chat_list);
        // Only the rows on screen are searched, and only those whose tag is a message holder; the
        // shown text must equal the given text exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = (TextView) row.findViewById(R.id.text);
            if (row.getTag() instanceof MessageAdapter.MessageListHolder && shown != null
                    && shown.getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    private MessageAdapter.MessageListHolder rowFor(String text) {
        View row = rowView(text);
        return row == null ? null : (MessageAdapter.MessageListHolder) row.getTag();
    }

    private Message rowMessage(String text) {
        MessageAdapter.MessageListHolder holder = rowFor(text);
        return holder == null ? null : holder.message;
    }

    private String waitForRow(final String text) {
        waitFor("row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return rowFor(text) != null;
            }
        });
        // The text is returned so the call can be nested into rowMessage or rowView.
        return text;
    }

    private void clickRow(String text) {
        ListView list = (ListView) view(R.id.chat_list);
        View row = rowView(text);
        // The row's position comes from the list; the item id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    private View headerRow(String user_id) {
        // The avatars sit in the first child of the header list; each avatar's tag is a header
        // holder naming its user.
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(R.id.message_header_list)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            if (((MessageHeaderAdapter.MessageHeaderHolder) row.getTag()).user.getUser_id().equals(user_id)) {
                return row;
            }
        }
        return null;
    }

    /** Whether Bob's header avatar shows the given dot. */
    private boolean headerDot(int dot) {
        View row = headerRow(bob.user_id);
        return row != null && row.findViewById(dot).getVisibility() == View.VISIBLE;
    }

    /** Bob's own websocket: sends his chat events and keeps every frame he gets. */
    private class Peer extends WebSocketClient {
        /**
         * onMessage runs on the socket's thread while the test thread iterates, so a copy-on-write
         * list lets the reads go on during appends.
         */
        final List<JsonObject> frames = new CopyOnWriteArrayList<JsonObject>();

        Peer(String token) {
            super(URI.create("ws://" + System.getProperty("bebo.host", "127.0.0.1") + ":" + server.wsPort + "/ws"),
                    Collections.singletonMap("X-Api-Token", token));
        }

        void event(String name, int c) {
            // Sends a JSON frame naming the chat's event url and a count: event("typing", 3) in
            // chat abc sends {"url":"/chat/abc/typing","c":3}.
            send("{\"url\":\"/chat/" + chat_id + "/" + name + "\",\"c\":" + c + "}");
        }

        JsonObject frame(String key) {
            for (JsonObject f : frames) {
                // Returns the first frame with the routing key that either has no user_id or names
                // Ann, so Bob's own events and those of others are skipped; a frame with no
                // routing_key would fail here.
                if (key.equals(f.get("routing_key").getAsString()) && (!f.has("user_id") || f.get("user_id").getAsString().equals(ann.user_id))) {
                    return f;
                }
            }
            return null;
        }

        /** The message of a notification Bob got with the given text. */
        JsonObject note(String text) {
            for (JsonObject f : frames) {
                // Returns the d object of the first frame whose d.message equals the text.
                if (f.has("d") && f.getAsJsonObject("d").has("message") && text.equals(f.getAsJsonObject("d").get("message").getAsString())) {
                    return f.getAsJsonObject("d");
                }
            }
            return null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String text) {
            frames.add(new JsonParser().parse(text).getAsJsonObject());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
