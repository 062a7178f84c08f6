// Stand-in websocket endpoint (/ws): chat presence and typing relays, notification push and acks, user search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class SocketServer extends WebSocketServer {

    static final Set<String> EVENTS = new HashSet<String>(Arrays.asList("online", "offline", "typing", "game_online", "game_offline"));

    private final Store store;
    final CountDownLatch started = new CountDownLatch(1);
    volatile Exception startError;
    /** Open connections and the chat rooms each has joined; guarded by the store's lock. */
    public final Map<WebSocket, Set<String>> rooms = new HashMap<WebSocket, Set<String>>();

    SocketServer(InetSocketAddress address, Store store) {
        super(address);
        this.store = store;
        setReuseAddr(true);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        String path = request.getResourceDescriptor();
        if (!path.equals("/ws") && !path.startsWith("/ws?")) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unknown path " + path);
        }
        synchronized (store) {
            if (store.userFor(request.getFieldValue("X-Api-Token")) == null) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Invalid X-Api-Token");
            }
        }
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (store) {
            Store.Account me = store.userFor(handshake.getFieldValue("X-Api-Token"));
            if (me == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "Invalid X-Api-Token");
                return;
            }
            conn.setAttachment(me.user_id);
            rooms.put(conn, new HashSet<String>());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (store) {
            Set<String> joined = rooms.remove(conn);
            if (joined != null) {
                String user_id = conn.getAttachment();
                for (String chat_id : joined) {
                    if (!inRoom(user_id, chat_id)) {
                        relay(user_id, chat_id, "offline", 0);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (store) {
            String user_id = conn.getAttachment();
            Store.Account me = user_id == null ? null : store.users.get(user_id);
            JsonObject frame;
            try {
                frame = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String url = Store.str(frame, "url");
            if (me == null || url == null) {
                return;
            }
            String method = Store.str(frame, "method") == null ? "POST" : Store.str(frame, "method");
            int q = url.indexOf('?');
            String path = q < 0 ? url : url.substring(0, q);
            Map<String, String> query = StubServer.query(q < 0 ? null : url.substring(q + 1));
            String[] seg = path.replaceAll("^/+", "").split("/");
            String key = method + "." + seg[0] + "." + seg[seg.length - 1];

            if (seg[0].equals("chat") && seg.length == 3 && method.equals("POST")) {
                String chat_id = seg[1];
                Store.Chat c = store.chats.get(chat_id);
                if (c == null || !c.user_ids.contains(user_id)) {
                    return;
                }
                String event = seg[2];
                if (!EVENTS.contains(event)) {
                    return;
                }
                if (event.equals("online")) {
                    rooms.get(conn).add(chat_id);
                    store.clearUnread(user_id, chat_id);
                    for (String other : c.user_ids) {
                        if (!other.equals(user_id) && inRoom(other, chat_id)) {
                            conn.send(relayFrame(other, chat_id, "online", 0).toString());
                        }
                    }
                } else if (event.equals("offline")) {
                    rooms.get(conn).remove(chat_id);
                    if (inRoom(user_id, chat_id)) {
                        return;
                    }
                }
                int count = frame.has("c") ? frame.get("c").getAsInt() : 0;
                relay(user_id, chat_id, event, count);
            } else if (key.equals("POST.notification.ack")) {
                store.ack(user_id, Store.str(frame, "k"));
            } else if (key.equals("GET.user.search")) {
                int limit = -1;
                try {
                    limit = Integer.parseInt(query.get("limit"));
                } catch (NumberFormatException e) {
                    limit = -1;
                }
                JsonArray results = new JsonArray();
                for (JsonObject o : store.search(me, query.get("name"), limit)) {
                    results.add(o);
                }
                conn.send(reply(key, frame, results).toString());
            } else if (key.equals("GET.hashtag.render")) {
                JsonArray results = new JsonArray();
                results.add(store.render(me, query.get("message")));
                conn.send(reply(key, frame, results).toString());
            }
        }
    }

    private JsonObject reply(String key, JsonObject request, JsonArray results) {
        JsonObject o = new JsonObject();
        o.addProperty("routing_key", key);
        Store.put(o, "ack_id", Store.str(request, "req_id"));
        o.addProperty("updated_at", store.now());
        o.add("results", results);
        return o;
    }

    private JsonObject relayFrame(String user_id, String chat_id, String event, int c) {
        JsonObject o = new JsonObject();
        o.addProperty("routing_key", "POST.chat." + event);
        o.addProperty("url", "/chat/" + chat_id + "/" + event);
        o.addProperty("chat_id", chat_id);
        o.addProperty("user_id", user_id);
        o.addProperty("c", c);
        o.addProperty("updated_at", store.now());
        return o;
    }

    /** Sends a chat event of user_id to the other members of the chat that have a socket open. */
    void relay(String user_id, String chat_id, String event, int c) {
        Store.Chat chat = store.chats.get(chat_id);
        if (chat == null) {
            return;
        }
        String frame = relayFrame(user_id, chat_id, event, c).toString();
        for (String member : chat.user_ids) {
            if (!member.equals(user_id)) {
                send(member, frame);
            }
        }
    }

    void push(String user_id, JsonObject frame) {
        send(user_id, frame.toString());
    }

    private void send(String user_id, String text) {
        for (WebSocket conn : rooms.keySet()) {
            if (user_id.equals(conn.getAttachment()) && conn.isOpen()) {
                conn.send(text);
            }
        }
    }

    boolean inRoom(String user_id, String chat_id) {
        for (Map.Entry<WebSocket, Set<String>> e : rooms.entrySet()) {
            if (user_id.equals(e.getKey().getAttachment()) && e.getValue().contains(chat_id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
