// Stand-in for the app's server: REST routing on the JDK HttpServer, /image PNG service, web app pages, plus the websocket.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    public final Store store;
    public final int apiPort;
    public final int wsPort;
    private final HttpServer http;
    private final ExecutorService pool;
    private final SocketServer socket;

    private StubServer(String host, int apiPort, int wsPort) throws IOException, InterruptedException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(host, apiPort), 0);
        this.apiPort = http.getAddress().getPort();
        store = new Store("http://" + host + ":" + this.apiPort);
        socket = new SocketServer(new InetSocketAddress(host, wsPort), store);
        store.socket = socket;
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        socket.start();
        socket.started.await(10, TimeUnit.SECONDS);
        if (socket.startError != null) {
            http.stop(0);
            pool.shutdownNow();
            throw new IOException("websocket port " + wsPort, socket.startError);
        }
        this.wsPort = socket.getPort();
    }

    public static StubServer start(int apiPort, int wsPort) {
        try {
            return new StubServer(System.getProperty("bebo.host", "127.0.0.1"), apiPort, wsPort);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws InterruptedException {
        StubServer server = start(Integer.parseInt(System.getProperty("bebo.api_port", "8765")),
                Integer.parseInt(System.getProperty("bebo.ws_port", "8766")));
        System.out.println("stub server: REST " + server.store.base + "  websocket ws://"
                + System.getProperty("bebo.host", "127.0.0.1") + ":" + server.wsPort + "/ws");
        Thread.currentThread().join();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    q.put(pair, "");
                }
            }
        }
        return q;
    }

    static long since(Map<String, String> q) {
        try {
            return Long.parseLong(q.get("since"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] s = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (s[0].equals("image") && method.equals("GET")) {
                image(ex, q);
                return;
            }
            if (s[0].equals("app") && s.length == 2 && method.equals("GET")) {
                JsonObject game = store.game(s[1]);
                if (game == null) {
                    throw new Store.Fail(404, "No such app");
                }
                send(ex, 200, "text/html; charset=UTF-8", page(game).getBytes(UTF8));
                return;
            }
            JsonObject body = body(ex);
            String token = ex.getRequestHeaders().getFirst("X-Api-Token");
            JsonObject out;
            synchronized (store) {
                out = route(method, s, q, body, token);
            }
            if (out == null) {
                throw new Store.Fail(404, "No route for " + method + " " + ex.getRequestURI().getPath());
            }
            send(ex, 200, "application/json; charset=UTF-8", store.gson.toJson(out).getBytes(UTF8));
        } catch (Store.Fail f) {
            error(ex, f.status, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 500, String.valueOf(e));
        }
    }

    private JsonObject route(String method, String[] s, Map<String, String> q, JsonObject b, String token) {
        String p0 = s[0];
        int n = s.length;
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (post && n == 1 && p0.equals("user")) return store.register(b);
        if (post && n == 1 && p0.equals("login")) return store.login(b);
        if (get && p0.equals("emoji")) return store.catalogue("emoji", since(q));
        if (get && p0.equals("pose")) return store.catalogue("poses", since(q));
        if (get && p0.equals("color")) return store.catalogue("colors", since(q));
        if (get && p0.equals("drawable")) return store.catalogue("drawables", since(q));
        if (get && p0.equals("bundle")) return store.catalogue("bundles", since(q));
        if (get && p0.equals("game")) return store.catalogue("games", 0);
        if (get && n == 1 && p0.equals("avatar")) return store.defaultAvatars();
        if (get && n == 2 && p0.equals("avatar") && !s[1].equals("me")) return store.avatar(null, s[1]);
        if (get && n == 2 && p0.equals("hashtag") && !s[1].equals("me")) return store.hashtag(s[1]);

        Store.Account me = store.me(token);
        if (p0.equals("user")) {
            if (method.equals("PUT") && n <= 2) return store.putUser(me, n == 2 ? s[1] : null, b);
            if (get && n == 2) return store.getUser(me, s[1]);
            if (n == 3) {
                String what = s[2];
                boolean mine = s[1].equals("me") || s[1].equals(me.user_id);
                if (get && mine && what.equals("chats")) return store.chats(me, since(q));
                if (get && mine && what.equals("notifications")) return store.notifications(me, since(q));
                if (get && mine && what.equals("blocked")) return store.blocked(me);
                if (get && mine && what.equals("system")) return store.system(me);
                if (post && mine && what.equals("contacts")) return store.contacts(me, b);
                if (post && mine && what.equals("settings")) return store.settings(me, b);
                if (post && what.equals("block")) return store.block(me, s[1], true);
                if (post && what.equals("unblock")) return store.block(me, s[1], false);
            }
        }
        if (p0.equals("chat")) {
            if (post && n == 1) return store.createChat(me, b);
            if (get && n == 2) return store.getChat(me, s[1]);
            if (post && n == 3 && s[2].equals("message")) return store.sendMessage(me, s[1], b);
            if (get && n == 3 && s[2].equals("messages")) return store.messages(me, s[1], q.get("page"));
        }
        if (get && n == 2 && p0.equals("avatar")) return store.avatar(me, s[1]);
        if (post && n == 1 && p0.equals("avatar")) return store.createAvatar(me, b);
        if (post && n == 1 && p0.equals("quote")) return store.quote(me, b);
        if (post && n == 1 && p0.equals("luv")) return store.luv(me, b);
        if (post && n == 1 && p0.equals("device")) return store.device(me, b);
        if (post && p0.equals("analytics")) return store.events(me, b);
        if (get && n == 3 && p0.equals("hashtag") && s[2].equals("discovered")) return store.discovered(me);
        return null;
    }

    /** JSON body as an object; a multipart body becomes an object of its text parts, each file part stored as an upload URL. */
    private JsonObject body(HttpExchange ex) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject o = new JsonObject();
        if (type != null && type.startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!bm.find()) {
                return o;
            }
            String all = new String(bytes, LATIN1);
            for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || part.startsWith("--")) {
                    continue;
                }
                String head = part.substring(0, h);
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n;]+)").matcher(head);
                byte[] raw = content.getBytes(LATIN1);
                if (head.contains("filename=")) {
                    o.addProperty(name.group(1), store.upload(raw, ct.find() ? ct.group(1).trim() : null));
                } else {
                    o.addProperty(name.group(1), new String(raw, UTF8));
                }
            }
        } else if (bytes.length > 0) {
            try {
                JsonElement e = new JsonParser().parse(new String(bytes, UTF8));
                if (e.isJsonObject()) {
                    o = e.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                throw new Store.Fail(400, "Body is not JSON");
            }
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void error(HttpExchange ex, int status, String reason) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("reason", reason);
        o.add("results", new com.google.gson.JsonArray());
        send(ex, status, "application/json; charset=UTF-8", o.toString().getBytes(UTF8));
    }

    /** The image render service: an uploaded file, or a plain PNG drawn from the avatar's colours. */
    private void image(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.containsKey("upload")) {
            Store.Upload up;
            synchronized (store) {
                up = store.uploads.get(q.get("upload"));
            }
            if (up == null) {
                throw new Store.Fail(404, "No such upload");
            }
            send(ex, 200, up.type, up.bytes);
            return;
        }
        int w = size(q.get("width"), 300);
        int h = size(q.get("height"), 300);
        String key = q.get("hashtag_id") + "|" + q.get("message");
        Color bg = Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f);
        Color head = Color.decode("#F1C27D");
        Color hair = Color.decode("#4B3621");
        Color shirt = Color.decode("#3F51B5");
        synchronized (store) {
            String id = q.containsKey("av_self_id") ? q.get("av_self_id") : q.get("av_bg_id");
            JsonObject avatar = id == null ? null : store.avatars.get(id);
            JsonObject colors = avatar != null && avatar.has("color_map") ? avatar.getAsJsonObject("color_map") : new JsonObject();
            bg = color(colors, "backgrounds_color1", bg);
            head = color(colors, "head_color1", head);
            hair = color(colors, "hair_color1", hair);
            shirt = color(colors, "body_color1", shirt);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        int u = Math.min(w, h) / 10;
        int cx = w / 2;
        g.setColor(shirt);
        g.fillRoundRect(cx - 3 * u, h / 2 + u, 6 * u, 4 * u, u, u);
        g.setColor(head);
        g.fillOval(cx - 2 * u, h / 2 - 3 * u, 4 * u, 4 * u);
        g.setColor(hair);
        g.fillArc(cx - 2 * u, h / 2 - 3 * u, 4 * u, 4 * u, 0, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static int size(String v, int def) {
        try {
            return Math.max(1, Math.min(2048, Integer.parseInt(v)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Color color(JsonObject colors, String key, Color def) {
        try {
            return colors.has(key) ? Color.decode(colors.get(key).getAsString()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A minimal web app page for a Game row, talking to the app through window.BeboApp. */
    private static String page(JsonObject game) {
        String id = Store.str(game, "game_id");
        String bg = game.has("background") ? Store.str(game, "background") : "#FFFFFF";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + id + "</title></head>\n"
                + "<body style=\"background:" + bg + "\">\n<h1>#" + id + "</h1>\n<p id=\"who\"></p>\n<div id=\"settings\"></div>\n"
                + "<button id=\"close\" onclick=\"BeboApp.close()\">Close</button>\n<script>\n"
                + "var d = JSON.parse(BeboApp.getData());\n"
                + "document.getElementById('who').textContent = d.me ? '@' + d.me.username : '';\n"
                + "if ('" + id + "' == 'settings' && d.me && d.me.settings) {\n"
                + "  var s = d.me.settings, box = document.getElementById('settings');\n"
                + "  Object.keys(s).forEach(function (k) {\n"
                + "    var l = document.createElement('label'), c = document.createElement('input');\n"
                + "    c.type = 'checkbox'; c.checked = s[k];\n"
                + "    c.onchange = function () {\n"
                + "      s[k] = c.checked;\n"
                + "      var x = new XMLHttpRequest();\n"
                + "      x.open('POST', '/user/me/settings');\n"
                + "      x.setRequestHeader('Content-Type', 'application/json');\n"
                + "      x.setRequestHeader('X-Api-Token', d.access_token);\n"
                + "      x.send(JSON.stringify(s));\n"
                + "    };\n"
                + "    l.appendChild(c); l.appendChild(document.createTextNode(k)); box.appendChild(l);\n"
                + "  });\n"
                + "}\n"
                + "BeboApp.ready();\n</script>\n</body></html>\n";
    }
}
