/*
 * Shows a game as web content inside a Crosswalk view and gives that page a small native bridge.
 * renderApp stores the game id, chat id, input text and clicked message in fields, then looks up
 * the Game. If the game exists, init reads those fields to build an AppOnLoadObject snapshot from
 * the stored login, chat and chat members, sets the user agent and resource client, and exposes
 * AppInterface to the page as "BeboApp". Only after that does renderApp load the game's data. The
 * page reads the snapshot as JSON through getData, while ready and syncUser post events on
 * ChattyEventBus.
 */
package com.solnelix.bebo.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AppEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.Events.WebSocketMessageEvent;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.BeboMisc;
import com.solnelix.bebo.WebSockets.WebSocketMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;
import org.xwalk.core.internal.XWalkSettings;
import org.xwalk.core.internal.XWalkViewBridge;

public class AppView extends XWalkView {
    /**
     * Reaches the page in two places: as app_version in the getData JSON and as the "(GameAPI 3)"
     * suffix of the user agent.
     */
    final static public  int GAME_API_VERSION = 3;
    /**
     * Methods the page's JavaScript calls through the "BeboApp" object that init registers.
     */
    public class AppInterface
    {
        @JavascriptInterface
        public void openUri(final String uri) {
            // Handed to the activity's UI thread with runOnUiThread, so BeboMisc.openUri runs
            // there whichever thread the page call arrives on.
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    BeboMisc.openUri(uri);
                }
            });

        }

        @JavascriptInterface
        public void startIntent(String action, String dataUri) {
            // Both the action and the URI string come from the page unchanged.
            Intent intent = new Intent(action, Uri.parse(dataUri));
            // As for a link in a browser: only activities that accept web links can be started.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            LifeCycleConsts.getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void close()
        {
            MainActivity.closeApp();
        }

        @JavascriptInterface
        public void setInputText(String text) {
        }

        @JavascriptInterface
        public void minimize() {
            BLog.e("App Minimize");
        }

        @JavascriptInterface
        public void maximize() {
            BLog.e("App Maximize");
        }

        @JavascriptInterface
        public void ready() {
            // Lets listeners on the event bus know that the page has reported itself ready.
            ChattyEventBus.post(new AppEvent(AppEvent.READY));
        }

        @JavascriptInterface
        public void onClose()
        {
            BLog.d("onClose");
        }

        @JavascriptInterface
        public void onWebSocketMessage(WebSocketMessage message)
        {
            BLog.d("onWebSocketMessage: " + message);
        }

        @JavascriptInterface
        public void syncUser() {
            try {
                // Fetches the current user through UserApi and broadcasts it as an UPDATE event.
                // Any exception is only logged, so the page's call returns normally either way.
                UserApi user_api = new UserApi(LifeCycleConsts.getContext());
                User user = user_api.getUser();
                ChattyEventBus.post(new UserEvent(UserEvent.UPDATE, user));
            } catch (Exception e){
                BLog.get().Log(e);
            }
        }

        @JavascriptInterface
        public String getData() {
            // Serializes the snapshot that init built. Before init has run, appOnLoadObject is
            // null and Gson returns the text "null".
            return new Gson().toJson(appOnLoadObject);
        }
    }

    /**
     * Payload for getData. Gson reads the fields directly, so field names such as clicked_message
     * and access_token become the JSON keys, and the getters play no part. Fields left null, such
     * as chat when there is no chat_id, are dropped from the output by Gson's default settings.
     * platform and app_version are always present.
     */
    class AppOnLoadObject {
        String game_state_id;
        InputText input;
        Chat chat;
        Message clicked_message;
        ArrayList<User> users;
        String access_token;
        User me;
        String platform = "android";
        int app_version = GAME_API_VERSION;

        public InputText getInput() {
            return input;
        }

        public void setInput(InputText input) {
            this.input = input;
        }

        public Chat getChat() {
            return chat;
        }

        public void setChat(Chat chat) {
            this.chat = chat;
        }

        public Message getClicked_message() {
            return clicked_message;
        }

        public void setClicked_message(Message clicked_message) {
            this.clicked_message = clicked_message;
        }

        public ArrayList<User> getUsers() {
            return users;
        }

        public void setUsers(ArrayList<User> users) {
            this.users = users;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public User getMe() {
            return me;
        }

        public void setMe(User me) {
            this.me = me;
        }
    }

    /**
     * Wraps the text so the JSON carries it as "input": {"text": ...}.
     */
    class InputText {
        String text;

        public InputText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
    /**
     * The first four fields are written by renderApp and read by init, so they must be set before
     * init runs.
     */
    private String game_id;
    private String chat_id;
    private String input_text;
    private Context context;
    private Message message;
    private AppOnLoadObject appOnLoadObject;
    private Gson gson;

    public AppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gson =  new Gson();
    }

    /**
     * Rebuilds the rounded clip on each layout, but only on API 21 and later, where view outlines
     * exist.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipRoundRect();
        }

    }

    /**
     * Returning true marks this view as a text editor, which allows the soft keyboard to attach to
     * it.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Builds the snapshot from whatever state is stored. A missing login, chat_id or chat simply
     * leaves the matching parts unset, and users stays an empty list.
     */
    private void init() {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getActivity());
        User me = null;
        if (login != null) {
            me = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
        }
        Chat chat = null;
        if (chat_id != null) {
            chat = ChattyDao.getInstance().getChatDao().load(chat_id);
        }
        ArrayList<User> users = new ArrayList<>();
        if (chat != null) {
            // Members are added in the order of chat.getUser_ids(), each with whatever the DAO's
            // load returns.
            for (String user_id : chat.getUser_ids()) {
                User u = ChattyDao.getInstance().getUserDao().load(user_id);
                users.add(u);
            }
        }
        appOnLoadObject = new AppOnLoadObject();
        if (chat != null) {
            appOnLoadObject.setChat(chat);
        }
        // Always set, even when input_text is null. In that case the JSON becomes "input": {}.
        appOnLoadObject.setInput(new InputText(input_text));
        if (login != null) {
            appOnLoadObject.setAccess_token(login.getAccess_token());
        }
        if (me != null) {
            BLog.e("me != null");
            appOnLoadObject.setMe(me);
        }
        appOnLoadObject.setUsers(users);

        // Gives, for example, "<agent> <game_id> (GameAPI 3)", where <agent> is the value of
        // Api.getUserAgent.
        setWebViewUserAgent(this, Api.getUserAgent(LifeCycleConsts.getContext()) + " " + game_id + " (GameAPI " + appOnLoadObject.app_version + ")");

        if (message != null) {
            appOnLoadObject.setClicked_message(message);
        }

        // The origin is read here, while renderApp has not yet called load.
        setResourceClient(new AppView.MyResourceClient(this,this.getOriginalUrl()));

        final AppInterface appInterface = new AppInterface();
        // Registered before renderApp calls load, so the page finds BeboApp from its first script
        // onward.
        addJavascriptInterface(appInterface, "BeboApp");

        // Turns on cookies, including those for file: URLs.
        XWalkCookieManager mCookieManager = new XWalkCookieManager();
        mCookieManager.setAcceptCookie(true);
        mCookieManager.setAcceptFileSchemeCookies(true);
        if(login != null && login.getAccess_token() != null) {
        }
    }

    // getBridge is not public, so the settings are reached via reflection
    private void setWebViewUserAgent(XWalkView webView, String userAgent)
    {
        try {
            // getDeclaredMethod searches only XWalkView itself. If the lookup or the call fails,
            // the error is logged and the default user agent stays in place.
            Method getBridge = XWalkView.class.getDeclaredMethod("getBridge");
            getBridge.setAccessible(true);

            XWalkViewBridge xWalkViewBridge = (XWalkViewBridge) getBridge.invoke(webView);

            XWalkSettings xWalkSettings = xWalkViewBridge.getSettings();
            xWalkSettings.setUserAgentString(userAgent);

        } catch (NoSuchMethodException e) {
            BLog.get().Log(e);
        } catch (IllegalAccessException e) {
            BLog.get().Log(e);
        } catch (InvocationTargetException e) {
            BLog.get().Log(e);
        }
    }

    class MyResourceClient extends XWalkResourceClient {
        final String originUrl;

        MyResourceClient(XWalkView view, String origin) {
            super(view);
            this.originUrl = origin;
        }


        @Override
        public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {

            // Any URL starting with "bebo" is also opened through BeboMisc.openUri(url, false) on
            // the UI thread. The request still goes on to the default handling through super.
            if (url.startsWith("bebo")) {
                LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BeboMisc.openUri(url, false);
                    }
                });
            }

            return super.shouldInterceptLoadRequest(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clipRoundRect() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The bottom edge lies 50 px below the padded bottom, so the lower corners fall
                // outside the view. For example, a 400x600 view with no padding gets a rect of (0,
                // 0, 400, 650) with radius 50. Its bottom curve sits in rows 600–650 and is
                // clipped away, so only the top corners show as rounded.
                outline.setRoundRect(getPaddingLeft(),
                        getPaddingTop(),
                        view.getWidth() - getPaddingRight(),
                        view.getHeight() -  getPaddingBottom() +50,
                        50f);
            }
        });

        // Without this the outline would only shape shadows, and the content would not be clipped.
        setClipToOutline(true);

    }

    /**
     * Returns true only when the game is known and its data is non-null. The four fields are
     * stored even on false, and init still runs when the game exists but has no data.
     */
    public boolean renderApp(String app_name, String chat_id, String input_text, Message message) {
        this.game_id = app_name;
        this.chat_id = chat_id;
        this.input_text = input_text;
        this.message = message;
        Game game = Game.get(app_name);
        if(game != null) {
            init();
            String data = game.getData();

            if(data != null) {
                // Passes the data as load's first argument with no content string.
                load(data, null);
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only on events whose type is INCOMING.
     */
    public void onEvent(WebSocketMessageEvent webSocketMessageEvent) {

        if (webSocketMessageEvent.getType() == WebSocketMessageEvent.INCOMING) {
            Gson gson = new Gson();
            gson.toJson(webSocketMessageEvent);
        }
    }
}
