/*
 * Exercises the app's web socket and login paths against the stub server. Most tests sign up two
 * users through UserApi, create a chat between them on the server, and start the app with its
 * socket service. A Seen listener registered on the app's bus records events. The tests then cause
 * changes on the server and wait for local DAO rows, bus events or server acknowledgements. The
 * remaining tests call a connect job, the login API and the logger directly, asserting on the
 * thrown exception, the error body or the captured log.
 */
package com.solnelix.bebo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.Jobs.WebSocketConnectJob;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.solnelix.bebo.WebSockets.WebSocketException;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J57 the socket service and J58 incoming socket data, against the stub server; the login error path. */
public class SocketTest extends AppTest {

    /** What the app's bus carried. */
    public static class Seen {
        /**
         * A synchronized list, because bus events may arrive off the test thread; iterating still
         * has to lock the list, as has() does.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

        public void onEvent(MessageEvent event) {
            events.add(event);
        }

        public void onEvent(ChatEvent event) {
            events.add(event);
        }
    }

    /**
     * otherToken, chatId and me are filled by twoUsersWithAChat; otherToken belongs to the user
     * who creates the chat.
     */
    private final Seen seen = new Seen();
    private String otherToken;
    private String chatId;
    private Login me;

    /** Two users signed up through the app's UserApi; the second stays logged in, starts the app and its socket. */
    private void twoUsersWithAChat() throws Exception {
        UserApi api = new UserApi(RuntimeEnvironment.getApplication());
        // Eight characters of a random UUID keep each user name unique per run.
        api.createUser(user("o" + UUID.randomUUID().toString().substring(0, 8), "secret1"));
        // createUser leaves the new user logged in, so the first user's token must be read before
        // the second sign-up replaces it.
        otherToken = Login.getLoggedInUser(RuntimeEnvironment.getApplication()).getAccess_token();
        api.createUser(user("m" + UUID.randomUUID().toString().substring(0, 8), "secret1"));
        me = Login.getLoggedInUser(RuntimeEnvironment.getApplication());

        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(new com.google.gson.JsonPrimitive(me.getUser_id()));
        body.add("user_ids", ids);
        // The other user creates the chat with me as the member, so its messages are addressed to
        // me.
        chatId = server.store.createChat(server.store.userFor(otherToken), body)
                .getAsJsonArray("results").get(0).getAsJsonObject().get("chat_id").getAsString();

        start();
        // seen is registered before the started services run, so events from the socket's first
        // data are not missed.
        ChattyEventBus.register(seen);
        runStartedServices();
        waitForSocket(me.getUser_id());
    }

    private static User user(String name, String password) {
        User user = new User();
        user.setUsername(name);
        user.setPassword(password);
        return user;
    }

    @Test
    public void aMessageFromTheOtherUserArrivesThroughTheSocketAsARowAndAnEvent() throws Exception {
        twoUsersWithAChat();
        JsonObject message = new JsonObject();
        message.addProperty("message_id", UUID.randomUUID().toString());
        message.addProperty("message", "hello there");
        message.addProperty("t", 1);
        server.store.sendMessage(server.store.userFor(otherToken), chatId, message);

        // Both a stored row and a NEW_MESSAGE event must appear before the text is compared from
        // the row.
        final String id = message.get("message_id").getAsString();
        waitFor("the message row and its event", new Callable<Boolean>() {
            public Boolean call() {
                Message row = ChattyDao.getInstance().getMessageDao().load(id);
                return row != null && has(MessageEvent.NEW_MESSAGE, MessageEvent.class);
            }
        });
        assertEquals("hello there", ChattyDao.getInstance().getMessageDao().load(id).getMessage());
        // The unknown chat was fetched, and the message's notification acked, so the server keeps it no longer.
        waitFor("the chat row", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getChatDao().load(chatId) != null;
            }
        });
        waitFor("the ack", new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.notifications(server.store.userFor(me.getAccess_token()), 0).toString().contains(id);
            }
        });

        // My status set from another device arrives as a notification that saves my quote, and is acked.
        final Store.Account account = server.store.userFor(me.getAccess_token());
        JsonObject status = new JsonObject();
        status.addProperty("message", "set elsewhere");
        server.store.quote(account, status);
        waitFor("my new quote saved and acked", new Callable<Boolean>() {
            public Boolean call() {
                Quote quote = ChattyDao.getInstance().getQuoteDao().load(account.quote_id);
                return quote != null && "set elsewhere".equals(quote.getMessage())
                        && !server.store.notifications(account, 0).toString().contains("set elsewhere");
            }
        });
    }

    @Test
    public void aConnectToAnUnreachableServerFailsTheJobForItsRerun() throws Exception {
        start();
        try {
            // Port 1 on the loopback address has nothing listening, so the connect fails.
            new WebSocketConnectJob(new WebSocket(new URI("ws://127.0.0.1:1"), null, new HashMap<String, String>())).onRun();
            fail("the failed connect ended as a success");
        } catch (Throwable expected) {
            assertEquals(WebSocketException.class, expected.getClass());
        }
    }

    @Test
    public void typingOfTheOtherUserIsRelayedAsAChatEvent() throws Exception {
        twoUsersWithAChat();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Token", otherToken);
        // A second socket carries the other user's token in its X-Api-Token header and so acts as
        // that user.
        WebSocket other = new WebSocket(new URI(Consts.websocket_url), null, headers);
        other.connect();
        ChatTypingModel typing = new ChatTypingModel();
        typing.setChat_id(chatId);
        typing.setC(1);
        typing.setUrl("/chat/" + chatId + "/typing");
        typing.setUpdated_at(System.currentTimeMillis());
        // The typing payload names the chat and a url of /chat/<id>/typing; it is sent as JSON on
        // the other user's socket and must come back to me as ChatEvent.TYPING.
        other.send(new Gson().toJson(typing));

        waitFor("a typing event", new Callable<Boolean>() {
            public Boolean call() {
                return has(ChatEvent.TYPING, ChatEvent.class);
            }
        });
        // Closed only after the event is seen; if the wait fails, this socket stays open.
        other.close();
    }

    @Test
    public void aWrongPasswordComesBackWithTheServersReason() {
        UserApi api = new UserApi(RuntimeEnvironment.getApplication());
        String name = "w" + UUID.randomUUID().toString().substring(0, 8);
        // The account is created with the right password first, so the failure can only come from
        // the wrong one.
        api.createUser(user(name, "secret1"));
        try {
            api.loginUser(user(name, "wrong99"));
            fail("logged in with a wrong password");
        } catch (RetrofitError error) {
            // The error body is parsed as Api.APIResponse, and its reason must match the server's
            // text exactly.
            assertEquals("Invalid username or password",
                    ((Api.APIResponse) error.getBodyAs(Api.APIResponse.class)).getReason());
        }
    }

    @Test
    public void anErrorLoggedWithItsCauseKeepsTheCause() {
        // BLog.e must write the cause into the message; any captured entry containing the
        // exception's class and text passes.
        BLog.e("connect failed", new java.io.IOException("refused by host"));
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            found |= item.msg.contains("java.io.IOException: refused by host");
        }
        assertTrue(found);
    }

    /**
     * kind selects the event class to match, and type is compared with that event's getType(); a
     * kind other than MessageEvent or ChatEvent never matches.
     */
    private boolean has(int type, Class<?> kind) {
        synchronized (seen.events) {
            for (Object event : seen.events) {
                if (kind == MessageEvent.class && event instanceof MessageEvent && ((MessageEvent) event).getType() == type) {
                    return true;
                }
                if (kind == ChatEvent.class && event instanceof ChatEvent && ((ChatEvent) event).getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
