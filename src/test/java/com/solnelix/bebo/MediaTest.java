/*
 * Drives the chat's media features end to end against the stub server: each test seeds two
 * accounts and a chat through the shared store, logs the app in through its own UserApi, starts
 * MainActivity on that chat, then works the gallery, camera, image viewer, drawing canvas or web
 * game, and checks the messages, uploads and quotes the server ends up with. Every read or write
 * of server.store happens under a lock on that store, since the server's own threads use it at the
 * same time. The order is fixed: seedChat before openChat, and openChat before any helper that
 * reads activity. Picture bytes come from png and imageFile, and upload decodes what the server
 * received so that sizes and pixels can be compared.
 */
package com.solnelix.bebo;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Apps.DrawApp;
import com.solnelix.bebo.Apps.GalleryApp;
import com.solnelix.bebo.Apps.ImageApp;
import com.solnelix.bebo.Apps.WebApp;
import com.solnelix.bebo.Jobs.UpdateQuoteJob;
import com.solnelix.bebo.Views.AppView;
import com.solnelix.bebo.Views.DrawView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J29-J31, J34, J43-J45, J48: the gallery, the image viewer and sender, drawing and web apps in an open chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends AppTest {

    /**
     * The account the app logs in as; seedChat sets it, along with friend, friendToken and chatId,
     * and the later helpers and assertions read them.
     */
    private Store.Account me;
    private Store.Account friend;
    private String friendToken;
    private String chatId;
    private MainActivity activity;

    @Test
    public void twoImagesPickedInTheGalleryArriveAsTwoMessagesOfTheChatWithTheirImages() throws Exception {
        // The grid expects three cells: a camera cell at position 0 followed by the two images
        // below, read back newest first by MediaStoreProvider.
        seedChat();
        openChat();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addToMediaStore(imageFile("profile.png", 40, 30));
        addToMediaStore(imageFile("two.png", 20, 50));

        click(activity.findViewById(R.id.btn_camera));
        final AdapterView<?> grid = (AdapterView<?>) inApp(R.id.gallery_grid);
        waitFor("the camera cell and two images", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        // The selection steps: tapping position 1 selects one image and shows the caption; adding
        // position 2 makes two, hides the caption and reads "Send 2"; tapping 2 again drops it
        // back to one ("Send 1", caption shown); the last tap selects it again, so two images go
        // out.
        tapItem(grid, 1);
        assertEquals(View.VISIBLE, inApp(R.id.gallery_caption).getVisibility());
        tapItem(grid, 2);
        assertEquals(View.GONE, inApp(R.id.gallery_caption).getVisibility());
        TextView send = (TextView) inApp(R.id.gallery_send);
        assertEquals("Send 2", send.getText().toString());
        tapItem(grid, 2);
        assertEquals("Send 1", send.getText().toString());
        assertEquals(View.VISIBLE, inApp(R.id.gallery_caption).getVisibility());
        tapItem(grid, 2);

        click(send);
        // Sending closes the gallery app, so no app is open afterwards.
        assertNull(MainActivity.getApp());
        List<Store.Msg> sent = waitForMessages(2);
        List<String> sizes = new ArrayList<String>();
        for (Store.Msg m : sent) {
            assertEquals(me.user_id, m.user_id);
            BufferedImage image = upload(m.data);
            sizes.add(image.getWidth() + "x" + image.getHeight());
        }
        // The two messages may reach the store in either order, so the sizes are sorted before
        // they are compared: 20x50 sorts ahead of 40x30.
        Collections.sort(sizes);
        assertEquals("[20x50, 40x30]", sizes.toString());
    }

    @Test
    public void theCameraCellSendsThePhotoTheChooserReturnsAndACancelledChoiceKeepsTheGallery() throws Exception {
        seedChat();
        openChat();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        click(activity.findViewById(R.id.btn_camera));
        // Position 0 is the camera cell, which starts the capture intent for a result rather than
        // selecting anything.
        tapItem((AdapterView<?>) inApp(R.id.gallery_grid), 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancelled result carries no photo, and the gallery has to stay open.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(MainActivity.getApp() instanceof GalleryApp);

        // The capture intent names its output file in EXTRA_OUTPUT; the test writes a 60x40 PNG
        // there in place of a camera before it reports RESULT_OK.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(photo.getPath());
        out.write(png(60, 40));
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertTrue(MainActivity.getApp() instanceof ImageApp);
        waitForImage();
        ((EditText) inApp(R.id.edit_caption)).setText("from the camera");
        click(inApp(R.id.btn_send));

        Store.Msg m = waitForMessages(1).get(0);
        assertEquals("from the camera", m.message);
        // The width of the uploaded image shows that the file written above is what was sent.
        assertEquals(60, upload(m.data).getWidth());
    }

    @Test
    public void anImageOpenedFromAMessageShowsWithItsCaptionAndSetAsStatusMakesItTheQuote() throws Exception {
        seedChat();
        String url;
        synchronized (server.store) {
            // The image is uploaded first so that the friend's message can point to the returned
            // url, the same way a real image message does.
            url = server.store.upload(png(30, 30), "image/png");
            JsonObject b = new JsonObject();
            b.addProperty("message", "at the beach");
            b.addProperty("data", url);
            b.addProperty("content_type", "image/png");
            server.store.sendMessage(friend, chatId, b);
        }
        openChat();
        // Row 0 is the chat list's header, so the friend's image message sits at row 1 of the two
        // rows.
        tapItem(waitForRows(2), 1);
        assertTrue(MainActivity.getApp() instanceof ImageApp);
        assertEquals("at the beach", ((TextView) inApp(R.id.caption)).getText().toString());
        waitForImage();

        click(inApp(R.id.btn_quote));
        waitFor("the quote on the server", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server.store) {
                    return me.quote_id != null;
                }
            }
        });
        // The quote's message and data must carry over the caption and image url of the message
        // that was opened.
        Store.Quote quote = server.store.quotes.get(me.quote_id);
        assertEquals("at the beach", quote.message);
        assertEquals(url, quote.data);

        click(inApp(R.id.btn_draw));
        assertTrue(MainActivity.getApp() instanceof DrawApp);
        final View canvas = inApp(R.id.draw_view);
        waitFor("the received image on the canvas", new Callable<Boolean>() {
            public Boolean call() {
                // The canvas's layout width stays at zero or below until the received image has
                // been placed on it.
                return canvas.getLayoutParams().width > 0;
            }
        });
    }

    @Test
    public void aQuoteOfAGalleryContentUriUploadsItsImage() throws Throwable {
        seedChat();
        openChat();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content uri is served from an in-memory stream through the shadow content resolver,
        // so the job has to read it by way of the resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(30, 20)));
        Quote quote = new Quote();
        quote.setMessage("from the gallery");
        quote.setData(photo.toString());
        quote.setContent_type("image/png");
        // onRun is called directly on the test thread, so the quote is already on the server when
        // the next line reads me.quote_id.
        new UpdateQuoteJob(quote).onRun();
        assertEquals(30, upload(server.store.quotes.get(me.quote_id).data).getWidth());
    }

    @Test
    public void anImageThatCannotBeLoadedShowsTheFailureInsteadOfTheButtons() throws Exception {
        seedChat();
        synchronized (server.store) {
            JsonObject b = new JsonObject();
            b.addProperty("message", "gone");
            // No step of this test uploads anything under the key "missing", so loading this url
            // cannot give the viewer an image.
            b.addProperty("data", server.store.base + "/image?upload=missing");
            b.addProperty("content_type", "image/png");
            server.store.sendMessage(friend, chatId, b);
        }
        openChat();
        tapItem(waitForRows(2), 1);
        final TextView caption = (TextView) inApp(R.id.caption);
        waitFor("the failure", new Callable<Boolean>() {
            public Boolean call() {
                return caption.getText().toString().equals("Failed to load image");
            }
        });
        // INVISIBLE rather than GONE: the button row stays in the layout but cannot be seen once
        // loading has failed.
        assertEquals(View.INVISIBLE, inApp(R.id.btn_container).getVisibility());
    }

    @Test
    public void theViewerWithoutAnImageSendsItsCaptionAndItsSharesAskForTheImage() throws Exception {
        seedChat();
        openChat();
        Bundle args = new Bundle();
        // Send mode with a caption and no image; pressing send has to post the words alone.
        args.putInt(AppConsts.IMAGE_APP_MODE, ImageApp.MODE_SEND);
        args.putString(AppConsts.IMAGE_APP_CAPTION, "words only");
        MainActivity.openApp(R.layout.app_image, args);
        idle();
        click(inApp(R.id.btn_send));
        assertEquals("words only", waitForMessages(1).get(0).message);

        // An empty bundle opens the viewer with no image; each share target then has to refuse and
        // show the toast instead of sharing.
        MainActivity.openApp(R.layout.app_image, new Bundle());
        idle();
        click(inApp(R.id.btn_share));
        for (int id : new int[]{R.id.share_instagram, R.id.share_twitter, R.id.share_facebook}) {
            click(inApp(id));
            assertEquals("Image needs to be load", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aDrawingInAChosenColourSavedAndSentArrivesAsAnImageMessageWithoutTheUndoneStroke() throws Exception {
        seedChat();
        openChat();
        ((EditText) activity.findViewById(R.id.message_input)).setText("#draw");
        click(activity.findViewById(R.id.btn_send));
        assertTrue(MainActivity.getApp() instanceof DrawApp);
        DrawView canvas = (DrawView) inApp(R.id.draw_view);

        // Index 2 colours a stroke at 30% of the canvas height and index 6 one at 70%; undo then
        // takes away the later stroke before the drawing is saved.
        chooseColour(2);
        stroke(canvas, 0.3f);
        chooseColour(6);
        stroke(canvas, 0.7f);
        click(inApp(R.id.btn_undo));
        click(inApp(R.id.btn_saveto));
        waitFor("the image app", new Callable<Boolean>() {
            public Boolean call() {
                return MainActivity.getApp() instanceof ImageApp;
            }
        });
        waitForImage();
        click(inApp(R.id.btn_send));

        Store.Msg m = waitForMessages(1).get(0);
        BufferedImage image = upload(m.data);
        // Masking with 0xFFFFFF drops the alpha byte, so only RGB is compared: the kept stroke has
        // to read 0xE53935 at mid-width, and the undone stroke's line has to read white.
        assertEquals(0xE53935, image.getRGB(image.getWidth() / 2, (int) (image.getHeight() * 0.3f)) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(image.getWidth() / 2, (int) (image.getHeight() * 0.7f)) & 0xFFFFFF);
    }

    @Test
    public void aGameOpenedFromAChatLoadsItsPageAndAnswersThePageAsTheFriendSeesItOnlineThenOffline() throws Exception {
        seedChat();
        final String gameMessage;
        synchronized (server.store) {
            JsonObject b = new JsonObject();
            // A game message from the friend; its message_id is kept so the page's clicked_message
            // can be matched to it afterwards.
            b.addProperty("t", 3);
            b.addProperty("game_id", "oldphotos");
            b.addProperty("message", "#oldphotos");
            gameMessage = server.store.sendMessage(friend, chatId, b).getAsJsonArray("results").get(0)
                    .getAsJsonObject().get("message_id").getAsString();
        }
        // The friend's socket adds frames on its own thread, so the list is synchronized for the
        // waits that read it.
        final List<String> friendSees = Collections.synchronizedList(new ArrayList<String>());
        WebSocketClient friendSocket = friendSocket(friendSees);
        openChat();
        // Started services have to run and the app's socket has to connect before game presence
        // can reach the friend, and the game list has to be synced before the row can open a game.
        runStartedServices();
        waitForSocket(me.user_id);
        waitForGames();

        tapItem(waitForRows(2), 1);
        final AppView appView = (AppView) inApp(R.id.app_view);
        WebView webView = loadedPage();
        assertEquals(server.store.base + "/app/oldphotos", shadowOf(webView).getLastLoadedUrl());
        Object page = shadowOf(webView).getJavascriptInterface("BeboApp");
        assertNotNull(page);
        waitFor("game online at the friend", new Callable<Boolean>() {
            public Boolean call() {
                return friendSees.contains("POST.chat.game_online");
            }
        });

        // getData returns one JSON string: the chat, the clicked message, the logged-in user, both
        // members, the platform and an access token.
        JsonObject data = new JsonParser().parse((String) call(page, "getData")).getAsJsonObject();
        assertEquals(chatId, data.getAsJsonObject("chat").get("chat_id").getAsString());
        assertEquals(gameMessage, data.getAsJsonObject("clicked_message").get("message_id").getAsString());
        assertEquals(me.username, data.getAsJsonObject("me").get("username").getAsString());
        assertEquals(2, data.getAsJsonArray("users").size());
        assertEquals("android", data.get("platform").getAsString());
        assertNotNull(data.get("access_token"));

        // The app view becomes visible only after the page calls ready.
        call(page, "ready");
        waitFor("the page shown", new Callable<Boolean>() {
            public Boolean call() {
                return appView.getVisibility() == View.VISIBLE;
            }
        });

        synchronized (server.store) {
            // Only the server's copy is renamed; syncUser has to fetch it and store it locally for
            // the assertion after it to pass.
            me.first_name = "Renamed";
        }
        call(page, "syncUser");
        assertEquals("Renamed", ChattyDao.getInstance().getUserDao().load(me.user_id).getFirst_name());

        call(page, "openUri", "http://example.org/More?q=Old");
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/More?q=Old", browser.getDataString());
        // startIntent builds a VIEW intent from the given action and uri and also has to add the
        // browsable category.
        call(page, "startIntent", Intent.ACTION_VIEW, "market://details?id=com.example.game");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Frames received before close are skipped through seen, so the game_offline checked
        // afterwards has to come from this close.
        final int seen = friendSees.size();
        call(page, "close");
        idle();
        assertNull(MainActivity.getApp());
        assertEquals(View.GONE, activity.findViewById(R.id.app_view).getVisibility());
        waitFor("game offline at the friend", new Callable<Boolean>() {
            public Boolean call() {
                return friendSees.subList(seen, friendSees.size()).contains("POST.chat.game_offline");
            }
        });
        friendSocket.closeBlocking();
    }

    @Test
    public void aGameHashtagTypedInTheChatOpensTheGameWithTheTextInsteadOfSendingIt() throws Exception {
        seedChat();
        openChat();
        waitForGames();
        ((EditText) activity.findViewById(R.id.message_input)).setText("let's play #OldPhotos");
        click(activity.findViewById(R.id.btn_send));
        Object page = shadowOf(loadedPage()).getJavascriptInterface("BeboApp");
        JsonObject data = new JsonParser().parse((String) call(page, "getData")).getAsJsonObject();
        assertEquals("let's play #OldPhotos", data.getAsJsonObject("input").get("text").getAsString());
        assertEquals(chatId, data.getAsJsonObject("chat").get("chat_id").getAsString());
        synchronized (server.store) {
            // No message may reach the server, since the text went to the game instead of the
            // chat.
            assertEquals(0, server.store.chats.get(chatId).message_ids.size());
        }
    }

    // ------------------------------------------------------------------ setup

    /** Two accounts on the server with a chat between them. */
    private void seedChat() {
        // Eight characters of a random UUID give each call fresh usernames, so its accounts do not
        // meet those of any earlier test on the server.
        String n = UUID.randomUUID().toString().substring(0, 8);
        synchronized (server.store) {
            me = signUpOnServer("me" + n, null, null);
            friend = signUpOnServer("friend" + n, null, null);
            friendToken = tokenOf(friend);
            JsonObject b = new JsonObject();
            JsonArray ids = new JsonArray();
            ids.add(new JsonPrimitive(friend.user_id));
            b.add("user_ids", ids);
            // The create call's response holds the new chat under results[0].chat_id.
            chatId = server.store.createChat(me, b).getAsJsonArray("results").get(0).getAsJsonObject()
                    .get("chat_id").getAsString();
        }
    }

    /** Logs in through the app's UserApi, syncs the chats, then starts the app on the chat. */
    private void openChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Lifecycle constants and the DAO are set up before UserApi is used, since login and the
        // chat sync store their results through that DAO.
        LifeCycleConsts.init(null);
        ChattyDao.getInstance(app);
        User user = new User();
        user.setUsername(me.username);
        user.setPassword(PASSWORD);
        assertNotNull(new UserApi(app).loginUser(user));
        // Chats are synced before the activity starts, so the chat_id extra on the intent can be
        // found locally when MainActivity opens it.
        new UserApi(app).getUserChats(true);
        Intent intent = new Intent(app, MainActivity.class).putExtra("chat_id", chatId);
        // controller is inherited from AppTest; setup takes the activity through create, start and
        // resume.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        activity = controller.get();
        assertNotNull(activity.findViewById(R.id.chat_list));
    }

    /**
     * Connects as the friend with the friend's token and records the routing_key of every frame
     * that has one; frames with no routing_key are dropped. The connect is asserted, so the socket
     * is already open when this returns.
     */
    private WebSocketClient friendSocket(final List<String> routingKeys) throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Token", friendToken);
        WebSocketClient client = new WebSocketClient(new URI("ws://127.0.0.1:" + server.wsPort + "/ws"), headers) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                JsonObject frame = new JsonParser().parse(message).getAsJsonObject();
                if (frame.has("routing_key")) {
                    routingKeys.add(frame.get("routing_key").getAsString());
                }
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking());
        return client;
    }

    // ------------------------------------------------------------------ helpers

    /** The device's media store as far as the gallery reads it: rows inserted through the content resolver. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insertion order; a row's position plus one serves as its _ID both in insert and
         * in query.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Each insert answers with the collection uri plus a 1-based id: the first row
            // inserted gets /1, the second /2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Returns every row, newest first, whatever selection or order is passed; projection is
         * read for its length and so must be given. After two inserts, the first cursor row has
         * _ID 2 and the paths of the second insert.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _ID comes from the row's position; every other column is looked up in the
                    // inserted ContentValues and is null when that key was never put.
                    row[c] = projection[c].equals(MediaStore.Images.Media._ID) ? i + 1 : rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void addToMediaStore(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting through the activity's resolver reaches MediaStoreProvider only after the test
        // has registered it under MediaStore.AUTHORITY.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void tapItem(AdapterView<?> list, int position) {
        // The row view is built straight from the adapter with no view to recycle, so positions
        // the list has not laid out can still be tapped.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Opens the palette, taps the colour at the given index and checks that the palette is shown
     * before the tap and hidden after it.
     */
    private void chooseColour(int index) {
        click(inApp(R.id.btn_color));
        AdapterView<?> colours = (AdapterView<?>) inApp(R.id.color_grid);
        assertEquals(View.VISIBLE, colours.getVisibility());
        tapItem(colours, index);
        assertEquals(View.GONE, colours.getVisibility());
    }

    /** A finger stroke across the canvas at the given fraction of its height. */
    private static void stroke(DrawView canvas, float heightFraction) {
        // A fraction of 0.3 on a canvas 800 pixels high puts the stroke at y=240; it runs from x=2
        // through mid-width to two pixels short of the right edge.
        float y = canvas.getHeight() * heightFraction;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, canvas.getWidth() - 2, y, 0));
    }

    /**
     * Calls the first public method with the given name and argument count, overloads included,
     * which the page interface is reached through; an argument whose type does not match makes
     * invoke throw.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The image app's picture loaded (its buttons need the loaded image and the user). */
    private static void waitForImage() {
        // The drawable stays null until the picture has loaded.
        final ImageView image = (ImageView) inApp(R.id.image_app_image);
        waitFor("the image", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
    }

    private static void waitForGames() {
        waitFor("the games", new Callable<Boolean>() {
            public Boolean call() {
                // The game list has been synced once the local DAO holds the game stored under
                // "oldphotos".
                return ChattyDao.getInstance().getGameDao().load("oldphotos") != null;
            }
        });
    }

    /** The web view of the open web app, once its page is loading. */
    private static WebView loadedPage() {
        assertTrue(MainActivity.getApp() instanceof WebApp);
        // The WebView is the app view's first child.
        final WebView webView = (WebView) ((AppView) inApp(R.id.app_view)).getChildAt(0);
        waitFor("the page loaded", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        return webView;
    }

    /** The chat list once it has the given number of rows, its header included. */
    private ListView waitForRows(final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.chat_list);
        waitFor(count + " rows in the chat", new Callable<Boolean>() {
            public Boolean call() {
                // The count includes the header row, so a chat holding a single message reaches 2;
                // the adapter may still be null before the first sync.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    private List<Store.Msg> waitForMessages(final int count) {
        final List<Store.Msg> found = new ArrayList<Store.Msg>();
        // found is cleared and refilled on each call of the condition, so what is returned is the
        // list from the call that matched; the count has to match exactly, so more messages than
        // expected never pass.
        waitFor(count + " message(s) of mine in the chat", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server.store) {
                    found.clear();
                    for (String id : server.store.chats.get(chatId).message_ids) {
                        Store.Msg m = server.store.messages.get(id);
                        if (m.user_id.equals(me.user_id)) {
                            found.add(m);
                        }
                    }
                    return found.size() == count;
                }
            }
        });
        return found;
    }

    private BufferedImage upload(String url) throws Exception {
        Uri uri = Uri.parse(url);
        Store.Upload upload;
        synchronized (server.store) {
            // The store keys uploads by the url's "upload" query parameter.
            upload = server.store.uploads.get(uri.getQueryParameter("upload"));
        }
        // The url is the failure message, so a failed assertion shows which upload was not found
        // or could not be decoded.
        assertNotNull(url, upload);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
        assertNotNull(url, image);
        return image;
    }

    private static byte[] png(int width, int height) throws Exception {
        // A new TYPE_INT_RGB image has every pixel zero, so each PNG made here is black all over
        // and differs from another only in size.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A real image file on the device, as the media store would list it. */
    private static String imageFile(String name, int width, int height) throws Exception {
        // The file is written to the app's private "pictures" directory, and its absolute path is
        // what addToMediaStore records as the image's data.
        File file = new File(RuntimeEnvironment.getApplication().getDir("pictures", 0), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(width, height));
        out.close();
        return file.getAbsolutePath();
    }
}
