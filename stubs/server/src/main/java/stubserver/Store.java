// Stand-in server state and rules: accounts, chats, messages, notifications, art catalogues, all in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    public static final int PAGE_SIZE = 20;
    public static final int START_LUV = 10;
    static final String[] SETTINGS = {"pushes", "group_vibrate", "group_sound", "group_notify", "chat_notify",
            "chat_vibrate", "chat_sound", "luv_pushes", "bebo_emojis"};
    static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    public static class Account {
        public String user_id, username, password, first_name, last_name, email, gender, phone;
        public String avatar_id, quote_id, token_fb, token_ig;
        public JsonElement token_tw;
        public int luv_count, luv_given, available_luv = START_LUV;
        public boolean has_phone, has_email, has_contacts;
        public long created_at, updated_at;
        public Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
        public Set<String> contacts = new LinkedHashSet<String>();
        public Set<String> blocked = new LinkedHashSet<String>();
        public Map<String, JsonObject> discovered = new LinkedHashMap<String, JsonObject>();
    }

    public static class Chat {
        public String chat_id, name;
        public List<String> user_ids = new ArrayList<String>();
        public List<String> message_ids = new ArrayList<String>();
        public Map<String, Integer> unread = new HashMap<String, Integer>();
        public long created_at, updated_at;

        boolean direct() {
            return name == null && user_ids.size() == 2;
        }
    }

    public static class Msg {
        public String message_id, user_id, chat_id, message, html, data, content_type, game_id, game_state_id;
        public String quote_id, hashtag_id, hashtag_name, svg, av_self_id, av_friend_id, title_url;
        public Boolean discovered;
        public Integer t;
        public JsonObject tile;
        public Long updated_at;
        public int _status = 0;
        public boolean read = true;
        public transient String receiver_id;
    }

    public static class Quote {
        public String quote_id, user_id, message, html, data, content_type;
        public long created_at, updated_at;
        public int _status = 0;
    }

    public static class Note {
        public String k;
        public int t;
        public long updated_at;
        public JsonObject d;
        public JsonObject hashtag;
    }

    public static class Upload {
        public final byte[] bytes;
        public final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public final String base;
    public final long started;
    private long clock;

    public final Map<String, Account> users = new LinkedHashMap<String, Account>();
    public final Map<String, String> tokens = new HashMap<String, String>();
    public final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
    public final Map<String, Msg> messages = new HashMap<String, Msg>();
    public final Map<String, Quote> quotes = new HashMap<String, Quote>();
    public final Map<String, JsonObject> avatars = new LinkedHashMap<String, JsonObject>();
    public final Map<String, Map<String, Note>> notes = new HashMap<String, Map<String, Note>>();
    public final Map<String, Upload> uploads = new HashMap<String, Upload>();
    public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    public final List<JsonObject> events = new ArrayList<JsonObject>();
    public final Map<String, JsonArray> catalogues = new HashMap<String, JsonArray>();
    public final Map<String, JsonObject> hashtags = new LinkedHashMap<String, JsonObject>();
    public SocketServer socket;

    public Store(String base) {
        this.base = base;
        this.started = System.currentTimeMillis();
        this.clock = started;
        for (String name : new String[]{"games", "colors", "drawables", "bundles", "emoji", "poses", "avatars", "hashtags"}) {
            JsonArray items = new JsonParser().parse(new InputStreamReader(
                    Store.class.getResourceAsStream("/stubserver/" + name + ".json"), java.nio.charset.Charset.forName("UTF-8"))).getAsJsonArray();
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("updated_at", started);
                if (name.equals("games") && o.get("data").getAsString().startsWith("/")) {
                    o.addProperty("data", base + o.get("data").getAsString());
                }
                if (name.equals("avatars")) {
                    avatars.put(o.get("avatar_id").getAsString(), o);
                }
                if (name.equals("hashtags")) {
                    hashtags.put(o.get("hashtag_id").getAsString(), o);
                }
            }
            catalogues.put(name, items);
        }
    }

    public synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String normName(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim().toLowerCase();
        return name.startsWith("@") ? name.substring(1) : name;
    }

    static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    /** Response envelope: always "results", plus "expand" maps filled by the expand helpers. */
    public static class Env {
        public final JsonObject o = new JsonObject();
        final JsonArray results = new JsonArray();

        Env() {
            o.add("results", results);
        }

        Env add(JsonElement e) {
            results.add(e);
            return this;
        }

        Env expand(String kind, String id, JsonElement value) {
            if (!o.has("expand")) {
                o.add("expand", new JsonObject());
            }
            JsonObject ex = o.getAsJsonObject("expand");
            if (!ex.has(kind)) {
                ex.add(kind, new JsonObject());
            }
            ex.getAsJsonObject(kind).add(id, value);
            return this;
        }
    }

    // ---------------------------------------------------------------- accounts

    public Account userFor(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public Account me(String token) {
        Account a = userFor(token);
        if (a == null) {
            throw new Fail(401, "Please log in");
        }
        return a;
    }

    Account byName(String username) {
        String n = normName(username);
        for (Account a : users.values()) {
            if (a.username.equals(n)) {
                return a;
            }
        }
        return null;
    }

    Account user(String viewer, String id) {
        Account a = users.get("me".equals(id) ? viewer : id);
        if (a == null) {
            throw new Fail(404, "User not found");
        }
        return a;
    }

    String displayName(Account a) {
        String n = ((a.first_name == null ? "" : a.first_name) + " " + (a.last_name == null ? "" : a.last_name)).trim();
        return n.isEmpty() ? a.username : n;
    }

    Set<String> friendsOf(String user_id) {
        Set<String> ids = new HashSet<String>();
        for (Chat c : chats.values()) {
            if (c.user_ids.contains(user_id)) {
                ids.addAll(c.user_ids);
            }
        }
        ids.remove(user_id);
        return ids;
    }

    public JsonObject userJson(Account a, String viewer) {
        boolean self = a.user_id.equals(viewer);
        JsonObject o = new JsonObject();
        put(o, "user_id", a.user_id);
        put(o, "username", a.username);
        put(o, "first_name", a.first_name);
        put(o, "last_name", a.last_name);
        put(o, "gender", a.gender);
        if (self) {
            put(o, "email", a.email);
            put(o, "phone", a.phone);
        }
        o.addProperty("discovered", a.discovered.size());
        o.addProperty("friends", friendsOf(a.user_id).size());
        o.addProperty("luv_count", a.luv_count);
        o.addProperty("luv_given", a.luv_given);
        o.addProperty("available_luv", a.available_luv);
        o.addProperty("luv_claimable", false);
        put(o, "quote_id", a.quote_id);
        put(o, "avatar_id", a.avatar_id);
        o.addProperty("has_phone", a.has_phone);
        o.addProperty("has_email", a.has_email);
        o.addProperty("has_token", hasToken(a));
        o.addProperty("has_contacts", a.has_contacts);
        o.addProperty("created_at", a.created_at);
        o.addProperty("updated_at", a.updated_at);
        o.addProperty("_status", 0);
        if (self) {
            o.add("settings", gson.toJsonTree(a.settings));
            JsonObject flags = new JsonObject();
            flags.addProperty("email", a.has_email);
            flags.addProperty("phone", a.has_phone);
            flags.addProperty("token", hasToken(a));
            flags.addProperty("contacts", a.has_contacts);
            flags.addProperty("token_tw", a.token_tw != null);
            flags.addProperty("token_fb", a.token_fb != null);
            flags.addProperty("token_ig", a.token_ig != null);
            o.add("flags", flags);
            JsonObject share = new JsonObject();
            share.addProperty("invite_sms", "Chat with me on Bebo, I'm @" + a.username);
            for (String net : new String[]{"instagram", "twitter", "facebook"}) {
                share.addProperty("avatar_" + net, "My new Bebo avatar, find me as @" + a.username);
                share.addProperty("hashtag_" + net, "Sent with Bebo by @" + a.username);
            }
            o.add("share_text", share);
        }
        return o;
    }

    static boolean hasToken(Account a) {
        return a.token_fb != null || a.token_ig != null || a.token_tw != null;
    }

    void expandUser(Env env, Account a, String viewer) {
        env.expand("user", a.user_id, userJson(a, viewer));
        JsonObject avatar = avatars.get(a.avatar_id);
        if (avatar != null) {
            env.expand("avatar", a.avatar_id, avatar);
        }
        Quote q = a.quote_id == null ? null : quotes.get(a.quote_id);
        if (q != null) {
            env.expand("quote", q.quote_id, gson.toJsonTree(q));
        }
    }

    String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.user_id);
        return token;
    }

    Env loginEnv(Account a, boolean newUser) {
        Env env = new Env().add(userJson(a, a.user_id));
        expandUser(env, a, a.user_id);
        env.o.addProperty("access_token", newToken(a));
        env.o.addProperty("new_user", newUser);
        return env;
    }

    public synchronized JsonObject register(JsonObject b) {
        String username = normName(str(b, "username"));
        String password = str(b, "password");
        if (username == null || username.isEmpty() || username.contains(" ")) {
            throw new Fail(400, "Please choose a username");
        }
        if (password == null || password.trim().isEmpty()) {
            throw new Fail(400, "Please choose a password");
        }
        if (byName(username) != null) {
            throw new Fail(409, "Username @" + username + " is taken");
        }
        Account a = new Account();
        String id = str(b, "user_id");
        a.user_id = id == null || users.containsKey(id) ? uuid() : id;
        a.username = username;
        a.password = password.trim();
        a.first_name = str(b, "first_name");
        a.last_name = str(b, "last_name");
        a.email = str(b, "email");
        a.has_email = a.email != null;
        a.gender = "female".equals(str(b, "gender")) ? "female" : "male";
        a.avatar_id = a.gender;
        a.created_at = a.updated_at = now();
        for (String s : SETTINGS) {
            a.settings.put(s, true);
        }
        users.put(a.user_id, a);
        return loginEnv(a, true).o;
    }

    public synchronized JsonObject login(JsonObject b) {
        Account a = byName(str(b, "username"));
        String password = str(b, "password");
        if (a == null || password == null || !a.password.equals(password.trim())) {
            throw new Fail(401, "Invalid username or password");
        }
        return loginEnv(a, false).o;
    }

    public synchronized JsonObject getUser(Account me, String id) {
        Account a = user(me.user_id, id);
        Env env = new Env().add(userJson(a, me.user_id));
        expandUser(env, a, me.user_id);
        return env.o;
    }

    public synchronized JsonObject putUser(Account me, String pathId, JsonObject b) {
        String id = pathId != null ? pathId : str(b, "user_id");
        if (id != null && !id.equals("me") && !id.equals(me.user_id)) {
            throw new Fail(403, "You can only edit yourself");
        }
        if (b.has("first_name")) me.first_name = str(b, "first_name");
        if (b.has("last_name")) me.last_name = str(b, "last_name");
        if (b.has("gender")) me.gender = str(b, "gender");
        if (b.has("email")) {
            me.email = str(b, "email");
            me.has_email = me.email != null;
        }
        if (b.has("phone")) {
            me.phone = str(b, "phone");
            me.has_phone = me.phone != null;
        }
        if (b.has("has_contacts") && b.get("has_contacts").getAsBoolean()) me.has_contacts = true;
        if (b.has("token_fb")) me.token_fb = str(b, "token_fb");
        if (b.has("token_ig")) me.token_ig = str(b, "token_ig");
        if (b.has("token_tw")) me.token_tw = b.get("token_tw");
        me.updated_at = now();
        Env env = new Env().add(userJson(me, me.user_id));
        expandUser(env, me, me.user_id);
        return env.o;
    }

    public synchronized JsonObject settings(Account me, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()) {
                me.settings.put(e.getKey(), e.getValue().getAsBoolean());
            }
        }
        me.updated_at = now();
        Env env = new Env().add(gson.toJsonTree(me.settings));
        env.o.addProperty("count", 1);
        return env.o;
    }

    public synchronized JsonObject contacts(Account me, JsonObject b) {
        JsonArray matched = new JsonArray();
        if (b.has("contacts")) {
            for (JsonElement e : b.getAsJsonArray("contacts")) {
                me.contacts.add(e.getAsString().toLowerCase());
            }
        }
        for (Account a : users.values()) {
            if (a != me && a.phone != null && me.contacts.contains(sha1(a.phone))) {
                matched.add(gson.toJsonTree(sha1(a.phone)));
            }
        }
        me.has_contacts = true;
        me.updated_at = now();
        JsonObject model = new JsonObject();
        model.add("contacts", matched);
        return new Env().add(model).o;
    }

    public synchronized JsonObject block(Account me, String id, boolean block) {
        Account a = user(me.user_id, id);
        if (a == me) {
            throw new Fail(400, "You can't block yourself");
        }
        if (block) {
            me.blocked.add(a.user_id);
        } else if (me.blocked.remove(a.user_id)) {
            Chat c = directChat(me.user_id, a.user_id);
            if (c != null) {
                c.updated_at = now();
            }
        }
        Env env = new Env().add(userJson(a, me.user_id));
        expandUser(env, a, me.user_id);
        return env.o;
    }

    public synchronized JsonObject blocked(Account me) {
        Env env = new Env();
        for (String id : me.blocked) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", id);
            o.addProperty("updated_at", me.updated_at);
            o.addProperty("_status", 0);
            env.add(o);
            expandUser(env, users.get(id), me.user_id);
        }
        return env.o;
    }

    public synchronized JsonObject system(Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("system_id", "find_friends");
        o.addProperty("display", !me.has_contacts);
        o.addProperty("position", 0);
        o.addProperty("background_color", "#5AC8FA");
        o.addProperty("headline", "Find your friends");
        o.addProperty("message", "See who of your contacts is on Bebo");
        o.addProperty("data", base + "/image?hashtag_id=system_find_friends&av_self_id=" + enc(me.avatar_id));
        o.addProperty("button", base + "/image?hashtag_id=system_button&width=60&height=60");
        o.addProperty("uri", "bebo://find_friends/contacts");
        o.addProperty("type", "banner");
        o.addProperty("updated_at", me.updated_at);
        o.addProperty("_status", 0);
        return new Env().add(o).o;
    }

    public synchronized List<JsonObject> search(Account me, String name, int limit) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        String n = normName(name);
        if (n == null || n.isEmpty()) {
            return found;
        }
        Set<String> friends = friendsOf(me.user_id);
        List<Account> hits = new ArrayList<Account>();
        List<Account> inner = new ArrayList<Account>();
        for (Account a : users.values()) {
            if (a != me && a.username.contains(n) && !me.blocked.contains(a.user_id) && !a.blocked.contains(me.user_id)) {
                (a.username.startsWith(n) ? hits : inner).add(a);
            }
        }
        hits.addAll(inner);
        for (Account a : hits) {
            if (limit >= 0 && found.size() >= limit) {
                break;
            }
            JsonObject o = new JsonObject();
            put(o, "user_id", a.user_id);
            put(o, "username", a.username);
            put(o, "lower_username", a.username);
            put(o, "first_name", a.first_name);
            put(o, "last_name", a.last_name);
            put(o, "avatar_id", a.avatar_id);
            o.addProperty("is_friend", friends.contains(a.user_id));
            o.addProperty("friends", friendsOf(a.user_id).size());
            o.addProperty("discovered", a.discovered.size());
            o.addProperty("contacts", a.phone != null && me.contacts.contains(sha1(a.phone)) ? 1 : 0);
            o.addProperty("created_at", a.created_at);
            o.addProperty("created_via", "bebo");
            o.addProperty("luv_count", a.luv_count);
            o.addProperty("luv_given", a.luv_given);
            found.add(o);
        }
        return found;
    }

    // ---------------------------------------------------------------- chats and messages

    Chat directChat(String a, String b) {
        for (Chat c : chats.values()) {
            if (c.direct() && c.user_ids.contains(a) && c.user_ids.contains(b)) {
                return c;
            }
        }
        return null;
    }

    Chat memberChat(Account me, String chat_id) {
        Chat c = chats.get(chat_id);
        if (c == null || !c.user_ids.contains(me.user_id)) {
            throw new Fail(404, "Chat not found");
        }
        return c;
    }

    Account other(Chat c, String viewer) {
        for (String id : c.user_ids) {
            if (!id.equals(viewer)) {
                return users.get(id);
            }
        }
        return users.get(viewer);
    }

    public JsonObject chatJson(Chat c, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("chat_id", c.chat_id);
        o.add("user_ids", gson.toJsonTree(c.user_ids));
        if (c.direct()) {
            Account other = other(c, viewer);
            o.addProperty("name", displayName(other));
            put(o, "avatar_id", other.avatar_id);
            put(o, "quote_id", other.quote_id);
        } else if (c.name != null) {
            o.addProperty("name", c.name);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String id : c.user_ids) {
                if (!id.equals(viewer)) {
                    sb.append(sb.length() > 0 ? ", " : "").append(displayName(users.get(id)));
                }
            }
            o.addProperty("name", sb.toString());
        }
        Integer unread = c.unread.get(viewer);
        o.addProperty("unread_count", unread == null ? 0 : unread);
        o.addProperty("created_at", c.created_at);
        o.addProperty("updated_at", c.updated_at);
        o.addProperty("_status", 0);
        return o;
    }

    Env chatEnv(Env env, Chat c, String viewer) {
        env.add(chatJson(c, viewer));
        for (String id : c.user_ids) {
            expandUser(env, users.get(id), viewer);
        }
        return env;
    }

    boolean hidden(Chat c, Account viewer) {
        return c.direct() && viewer.blocked.contains(other(c, viewer.user_id).user_id);
    }

    public synchronized JsonObject chats(Account me, long since) {
        Env env = new Env();
        for (Chat c : chats.values()) {
            if (c.user_ids.contains(me.user_id) && c.updated_at > since && !hidden(c, me)) {
                chatEnv(env, c, me.user_id);
            }
        }
        env.o.addProperty("sync", now());
        return env.o;
    }

    public synchronized JsonObject getChat(Account me, String chat_id) {
        return chatEnv(new Env(), memberChat(me, chat_id), me.user_id).o;
    }

    public synchronized JsonObject createChat(Account me, JsonObject b) {
        Set<String> ids = new LinkedHashSet<String>();
        ids.add(me.user_id);
        if (b.has("user_ids")) {
            for (JsonElement e : b.getAsJsonArray("user_ids")) {
                ids.add(user(me.user_id, e.getAsString()).user_id);
            }
        }
        if (b.has("usernames")) {
            for (JsonElement e : b.getAsJsonArray("usernames")) {
                Account a = byName(e.getAsString());
                if (a == null) {
                    throw new Fail(404, "No user named @" + normName(e.getAsString()));
                }
                ids.add(a.user_id);
            }
        }
        String name = str(b, "name");
        if (name != null && name.trim().isEmpty()) {
            name = null;
        }
        String chat_id = str(b, "chat_id");
        Chat c = chat_id == null ? null : chats.get(chat_id);
        if (ids.size() < 2) {
            throw new Fail(400, "Please add a friend");
        }
        if (c != null) {
            memberChat(me, chat_id);
        } else {
            if (name == null && ids.size() == 2) {
                Chat existing = directChat(me.user_id, new ArrayList<String>(ids).get(1));
                if (existing != null) {
                    return chatEnv(new Env(), existing, me.user_id).o;
                }
            }
            c = new Chat();
            c.chat_id = chat_id == null ? uuid() : chat_id;
            c.created_at = now();
            chats.put(c.chat_id, c);
        }
        if (name != null) {
            c.name = name;
        }
        c.user_ids = new ArrayList<String>(ids);
        c.updated_at = now();
        for (String id : c.user_ids) {
            if (!id.equals(me.user_id)) {
                JsonObject d = new JsonObject();
                d.addProperty("chat_id", c.chat_id);
                notify(id, 3, d, null);
            }
        }
        return chatEnv(new Env(), c, me.user_id).o;
    }

    public JsonObject msgJson(Msg m, String viewer) {
        JsonObject o = gson.toJsonTree(m).getAsJsonObject();
        if (m.receiver_id != null) {
            o.add("receiver", userJson(users.get(m.receiver_id), viewer));
        }
        return o;
    }

    Env msgEnv(Env env, Msg m, String viewer) {
        env.add(msgJson(m, viewer));
        expandUser(env, users.get(m.user_id), viewer);
        if (m.receiver_id != null) {
            expandUser(env, users.get(m.receiver_id), viewer);
        }
        if (m.hashtag_id != null && hashtags.containsKey(m.hashtag_id)) {
            env.expand("hashtag", m.hashtag_id, hashtags.get(m.hashtag_id));
        }
        return env;
    }

    JsonObject hashtagIn(String text) {
        if (text != null) {
            Matcher mt = HASHTAG.matcher(text.toLowerCase());
            while (mt.find()) {
                if (hashtags.containsKey(mt.group(1))) {
                    return hashtags.get(mt.group(1));
                }
            }
        }
        return null;
    }

    String imageUrl(String hashtag_id, String self, String friend, String extra) {
        return base + "/image?hashtag_id=" + enc(hashtag_id) + "&av_self_id=" + enc(self)
                + (friend == null ? "" : "&av_friend_id=" + enc(friend)) + (extra == null ? "" : extra);
    }

    /** Stores a message in its chat, bumps the chat, counts unread and notifies the other members. */
    void post(Chat c, Msg m, int noteType) {
        m.updated_at = now();
        messages.put(m.message_id, m);
        c.message_ids.add(m.message_id);
        c.updated_at = m.updated_at;
        for (String id : c.user_ids) {
            if (id.equals(m.user_id) || users.get(id).blocked.contains(m.user_id)) {
                continue;
            }
            if (socket == null || !socket.inRoom(id, c.chat_id)) {
                Integer n = c.unread.get(id);
                c.unread.put(id, n == null ? 1 : n + 1);
            }
            JsonObject d = msgJson(m, id);
            notify(id, noteType, d, m.hashtag_id == null ? null : hashtags.get(m.hashtag_id));
        }
    }

    public synchronized JsonObject sendMessage(Account me, String chat_id, JsonObject b) {
        Chat c = memberChat(me, chat_id);
        String id = str(b, "message_id");
        Msg m = id == null ? null : messages.get(id);
        if (m != null) {
            if (!m.chat_id.equals(c.chat_id) || !m.user_id.equals(me.user_id)) {
                throw new Fail(409, "Message id already used");
            }
            return msgEnv(new Env(), m, me.user_id).o;
        }
        m = new Msg();
        m.message_id = id == null ? uuid() : id;
        m.chat_id = c.chat_id;
        m.user_id = me.user_id;
        m.message = str(b, "message");
        m.html = str(b, "html");
        m.data = str(b, "data");
        m.content_type = str(b, "content_type");
        m.game_id = str(b, "game_id");
        m.game_state_id = str(b, "game_state_id");
        m.title_url = str(b, "title_url");
        m.t = b.has("t") && b.get("t").getAsInt() == 3 ? 3 : 1;
        if (m.t == 3) {
            m.tile = gameTile(m.game_id, me, other(c, me.user_id));
        }
        JsonObject tag = m.t == 1 && m.data == null ? hashtagIn(m.message) : null;
        if (tag != null) {
            String friend = c.direct() ? other(c, me.user_id).avatar_id : me.avatar_id;
            m.t = 2;
            m.hashtag_id = str(tag, "hashtag_id");
            m.hashtag_name = str(tag, "hashtag_name");
            m.svg = str(tag, "svg");
            m.av_self_id = me.avatar_id;
            m.av_friend_id = friend;
            m.data = imageUrl(m.hashtag_id, me.avatar_id, friend, null);
            m.content_type = "image/png";
            m.discovered = !me.discovered.containsKey(m.hashtag_id);
        }
        post(c, m, 1);
        if (Boolean.TRUE.equals(m.discovered)) {
            JsonObject found = new JsonObject();
            found.addProperty("hashtag_id", m.hashtag_id);
            found.addProperty("hashtag_name", m.hashtag_name);
            put(found, "svg", m.svg);
            put(found, "av_self_id", m.av_self_id);
            put(found, "av_friend_id", m.av_friend_id);
            found.addProperty("updated_at", m.updated_at);
            found.addProperty("_status", 0);
            me.discovered.put(m.hashtag_id, found);
        }
        return msgEnv(new Env(), m, me.user_id).o;
    }

    /** The game row's tile, the same for every viewer: the two players' avatars and a play button. */
    JsonObject gameTile(String game_id, Account left, Account right) {
        JsonObject tile = new JsonObject();
        tile.addProperty("left_username", left.username);
        tile.addProperty("right_username", right.username);
        tile.addProperty("left_data", imageUrl(game_id, left.avatar_id, null, null));
        tile.addProperty("right_data", imageUrl(game_id, right.avatar_id, null, null));
        tile.addProperty("button_text", "Play");
        tile.addProperty("button_color", "#E91E63");
        JsonObject tiles = new JsonObject();
        tiles.add("default", tile);
        return tiles;
    }

    public synchronized JsonObject messages(Account me, String chat_id, String page) {
        Chat c = memberChat(me, chat_id);
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        Env env = new Env();
        int end = c.message_ids.size() - (p - 1) * PAGE_SIZE;
        for (int i = end - 1; i >= 0 && i >= end - PAGE_SIZE; i--) {
            msgEnv(env, messages.get(c.message_ids.get(i)), me.user_id);
        }
        c.unread.remove(me.user_id);
        env.o.addProperty("next_page", String.valueOf(p + 1));
        return env.o;
    }

    public synchronized void clearUnread(String user_id, String chat_id) {
        Chat c = chats.get(chat_id);
        if (c != null) {
            c.unread.remove(user_id);
        }
    }

    public synchronized JsonObject luv(Account me, JsonObject b) {
        Msg target = messages.get(str(b, "message_id"));
        if (target == null) {
            throw new Fail(404, "Message not found");
        }
        Chat c = memberChat(me, target.chat_id);
        Account receiver = users.get(target.user_id);
        if (receiver == me) {
            throw new Fail(400, "You can't luv yourself");
        }
        if (me.available_luv <= 0) {
            throw new Fail(400, "No luv left");
        }
        me.available_luv--;
        me.luv_given++;
        receiver.luv_count++;
        me.updated_at = receiver.updated_at = now();
        Msg m = new Msg();
        m.message_id = uuid();
        m.chat_id = c.chat_id;
        m.user_id = me.user_id;
        m.t = 7;
        m.receiver_id = receiver.user_id;
        m.message = "@" + me.username + " sent luv to @" + receiver.username;
        m.html = "<b>@" + me.username + "</b> sent luv to <b>@" + receiver.username + "</b>";
        post(c, m, 1);
        return msgEnv(new Env(), m, me.user_id).o;
    }

    public synchronized JsonObject quote(Account me, JsonObject b) {
        Quote q = new Quote();
        q.quote_id = uuid();
        q.user_id = me.user_id;
        q.message = str(b, "message");
        q.data = str(b, "data");
        q.content_type = str(b, "content_type");
        if (q.data == null || !q.data.startsWith("http")) {
            JsonObject tag = hashtagIn(q.message);
            q.data = imageUrl(tag == null ? "status" : str(tag, "hashtag_id"), me.avatar_id, null, "&quote_id=" + q.quote_id);
            q.content_type = "image/png";
        }
        q.created_at = q.updated_at = now();
        quotes.put(q.quote_id, q);
        me.quote_id = q.quote_id;
        me.updated_at = q.updated_at;
        for (Chat c : new ArrayList<Chat>(chats.values())) {
            if (c.user_ids.contains(me.user_id)) {
                Msg m = new Msg();
                m.message_id = uuid();
                m.chat_id = c.chat_id;
                m.user_id = me.user_id;
                m.t = 4;
                m.quote_id = q.quote_id;
                m.message = q.message;
                m.data = q.data;
                m.content_type = q.content_type;
                post(c, m, 4);
            }
        }
        JsonObject d = userJson(me, me.user_id);
        d.add("quote", gson.toJsonTree(q));
        notify(me.user_id, 5, d, null);
        Env env = new Env().add(gson.toJsonTree(q));
        expandUser(env, me, me.user_id);
        return env.o;
    }

    // ---------------------------------------------------------------- notifications

    void notify(String user_id, int t, JsonObject d, JsonObject hashtag) {
        Note n = new Note();
        n.k = uuid();
        n.t = t;
        n.updated_at = now();
        n.d = d;
        n.hashtag = hashtag;
        Map<String, Note> mine = notes.get(user_id);
        if (mine == null) {
            mine = new LinkedHashMap<String, Note>();
            notes.put(user_id, mine);
        }
        mine.put(n.k, n);
        if (socket != null) {
            JsonObject frame = gson.toJsonTree(n).getAsJsonObject();
            frame.addProperty("routing_key", "POST.notification.notification");
            socket.push(user_id, frame);
        }
    }

    public synchronized JsonObject notifications(Account me, long since) {
        Env env = new Env();
        Map<String, Note> mine = notes.get(me.user_id);
        if (mine != null) {
            for (Note n : mine.values()) {
                if (n.updated_at > since) {
                    env.add(gson.toJsonTree(n));
                    String author = str(n.d, "user_id");
                    if (author != null && users.containsKey(author)) {
                        expandUser(env, users.get(author), me.user_id);
                    }
                }
            }
        }
        env.o.addProperty("sync", now());
        return env.o;
    }

    public synchronized boolean ack(String user_id, String k) {
        Map<String, Note> mine = notes.get(user_id);
        return mine != null && mine.remove(k) != null;
    }

    // ---------------------------------------------------------------- avatars, hashtags, catalogues, misc

    public synchronized JsonObject avatar(Account me, String id) {
        if ("me".equals(id)) {
            if (me == null) {
                throw new Fail(401, "Please log in");
            }
            id = me.avatar_id;
        }
        JsonObject a = avatars.get(id);
        if (a == null) {
            throw new Fail(404, "Avatar not found");
        }
        return new Env().add(a).o;
    }

    public synchronized JsonObject defaultAvatars() {
        return new Env().add(avatars.get("male")).add(avatars.get("female")).o;
    }

    public synchronized JsonObject createAvatar(Account me, JsonObject b) {
        JsonObject model = b;
        String id = str(b, "avatar_id");
        if (id == null || avatars.containsKey(id) && !me.user_id.equals(str(avatars.get(id), "user_id"))) {
            id = uuid();
        }
        model.addProperty("avatar_id", id);
        model.addProperty("user_id", me.user_id);
        model.addProperty("updated_at", now());
        avatars.put(id, model);
        me.avatar_id = id;
        me.updated_at = now();
        Env env = new Env().add(model);
        expandUser(env, me, me.user_id);
        return env.o;
    }

    public synchronized JsonObject discovered(Account me) {
        Env env = new Env();
        for (JsonObject d : me.discovered.values()) {
            env.add(d);
            env.expand("hashtag", str(d, "hashtag_id"), hashtags.get(str(d, "hashtag_id")));
        }
        return env.o;
    }

    public synchronized JsonObject hashtag(String id) {
        JsonObject h = hashtags.get(id);
        if (h == null) {
            throw new Fail(404, "Hashtag not found");
        }
        return new Env().add(h).o;
    }

    public synchronized JsonObject render(Account me, String message) {
        JsonObject tag = hashtagIn(message);
        JsonObject o = new JsonObject();
        String id = tag == null ? "status" : str(tag, "hashtag_id");
        o.addProperty("data", imageUrl(id, me.avatar_id, null, "&message=" + enc(message)));
        o.addProperty("hashtag_id", id);
        put(o, "hashtag_name", tag == null ? null : str(tag, "hashtag_name"));
        put(o, "av_self_id", me.avatar_id);
        put(o, "av_friend_id", me.avatar_id);
        return o;
    }

    public synchronized JsonObject catalogue(String name, long since) {
        Env env = new Env();
        for (JsonElement e : catalogues.get(name)) {
            if (e.getAsJsonObject().get("updated_at").getAsLong() > since) {
                env.add(e);
            }
        }
        env.o.addProperty("sync", now());
        return env.o;
    }

    public synchronized JsonObject game(String game_id) {
        for (JsonElement e : catalogues.get("games")) {
            if (str(e.getAsJsonObject(), "game_id").equals(game_id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject device(Account me, JsonObject b) {
        b.addProperty("user_id", me.user_id);
        b.addProperty("_status", 0);
        b.addProperty("updated_at", now());
        devices.put(me.user_id + "/" + str(b, "token"), b);
        return new Env().add(b).o;
    }

    public synchronized JsonObject events(Account me, JsonObject b) {
        if (b.has("events")) {
            for (JsonElement e : b.getAsJsonArray("events")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("user_id", me.user_id);
                events.add(o);
            }
        }
        return new Env().o;
    }

    public synchronized String upload(byte[] bytes, String type) {
        String id = uuid();
        uploads.put(id, new Upload(bytes, type == null ? "application/octet-stream" : type));
        return base + "/image?upload=" + id;
    }
}
