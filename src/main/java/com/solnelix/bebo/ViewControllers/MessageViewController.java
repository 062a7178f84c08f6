/*
 * Drives one chat screen: it shows the chat's messages, a horizontal strip of members, a hashtag
 * autocomplete list and an input box, and turns input into outgoing messages or opened in-app
 * tools. When attached, it reads the chat id from the current MessageScreen, loads the chat,
 * builds the three adapters, wires the lists and input, and starts loaders for messages, members
 * and autocomplete data. Bus events then restart those loaders or change per-member presence in
 * the header adapter, and detaching reverses this setup. chat_id, the adapters, jobManager and the
 * typing flag are shared by the listeners and event handlers.
 */
package com.solnelix.bebo.ViewControllers;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.solnelix.bebo.Adapters.MessageAdapter;
import com.solnelix.bebo.Adapters.MessageAutoCompleteAdapter;
import com.solnelix.bebo.Adapters.MessageHeaderAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.HashtagEvent;
import com.solnelix.bebo.Events.LuvEvent;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.Jobs.ClearChatUnreadJob;
import com.solnelix.bebo.Jobs.SendMessageJob;
import com.solnelix.bebo.Jobs.SyncMessagesJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Loaders.ChatUserLoader;
import com.solnelix.bebo.Loaders.MessageAutoCompleteLoader;
import com.solnelix.bebo.Loaders.MessageLoader;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.MessageDao;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.SerialBitmap;
import com.solnelix.bebo.Views.MultiLineSendEditText;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Built from XML through the two-argument constructor. onFinishInflate must run before
 * onAttachedToWindow, since attach uses the injected views and the handler and login that it sets.
 */
public class MessageViewController extends RelativeLayout {
    public static final String TAG = "MESSAGE";
    /**
     * Page size handed to SyncMessagesJob when the chat has no stored messages of the counted
     * types.
     */
    private final int PAGE_LOAD_LIMIT = 5;
    private MessageAdapter adapter;
    private MessageAutoCompleteAdapter autoCompleteAdapter;
    private AQuery aq;
    private Login login;
    private Chat chat;
    private String chat_id;
    private JobManager jobManager;
    private GestureDetector gestureDetector;
    private Handler handler;
    private MessageHeaderAdapter headerAdapter;
    /**
     * Every stored game keyed by game id, filled on attach; the input watcher looks games up by
     * the lowercased hashtag to pick the send icon.
     */
    HashMap<String, Game> games = new HashMap<String,Game>();
    private ImageChooserManager imageChooserManager;
    /**
     * Matches a run of # signs at the start or after whitespace and captures the following word of
     * letters, digits, hyphens or underscores. For "let's #Draw now" the match is " #Draw" with
     * group "Draw"; a # inside a word, as in "a#b", does not match.
     */
    private String HASHTAG_REGEX="(?:\\s|\\A|^)[##]+([A-Za-z0-9-_]+)";
    /**
     * A pending image reference that btn_send attaches to the next message as image/png data, then
     * clears.
     */
    private String uploadedBmUri;
    /**
     * A pending bitmap that btn_send wraps in a SerialBitmap for the send job, then clears.
     */
    private Bitmap savedUpload=null;
    /**
     * These fields are filled by ButterKnife.inject in onFinishInflate and nulled again by the
     * injector's reset.
     */
    @InjectView(R.id.message_fragment) RelativeLayout message_fragment;
    @InjectView(R.id.message_input) MultiLineSendEditText message_input;
    @InjectView(R.id.chat_list) ListView chat_list;
    @InjectView(R.id.message_header_list) HListView message_header_list;
    @InjectView(R.id.btn_send) ImageView btn_send;
    @InjectView(R.id.btn_hash) ImageView btn_hash;
    @InjectView(R.id.btn_camera) ImageView btn_camera;
    @InjectView(R.id.chat_name) TextView chat_name;
    @InjectView(R.id.autoCompleteList) ListView autoCompleteList;
    @InjectView(R.id.hashtags_discovered_count) TextView hashtags_discovered_count;
    @InjectView(R.id.editChat) ImageView editChat;
    @InjectView(R.id.chat_luv) ImageView chat_luv;
    @InjectView(R.id.chat_luv_count) TextView chat_luv_count;

    /**
     * Receives the chat list's touch events through gestureDetector so a downward fling hides the
     * keyboard. onFling returns false, leaving the fling to the list's own scrolling.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX,
                                   float velocityY) {
                // Threshold in pixels of vertical travel between the down event e1 and the current
                // event e2, and only downward travel acts. With e1 at y=100 and e2 at y=140 the
                // difference is 40, which is above 3, so the keyboard hides.
                float sensitvity = 3;
                if((e1.getY() - e2.getY()) > sensitvity){
                }else if((e2.getY() - e1.getY()) > sensitvity){
                    // swipe down hides the keyboard
                    DisplayHelper.hideKeyboard(message_input);
                }

                return false;
            }
        };

    public MessageViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick(R.id.chat_luv)
    void chat_luv_click(){
        String me = login.getUser_id();
        List<String> user_ids = chat.getUser_ids();
        for(String user_id :user_ids){
            if(user_id.equals(me)){
                /*
                Skip myself.
                 */
                continue;
            }
            // The member is read from the local user table, so the prefill uses the locally stored
            // username.
            User user = ChattyDao.getInstance().getUserDao().load(user_id);
            String username = user.getUsername();
            message_input.setText("#luv @" + username + " for ");
            message_input.setSelection(message_input.length());
            // break stops after the first other member, so in a group only one name is filled in.
            break;
        }
    }

    /**
     * Filters the autocomplete suggestions against the text and the cursor position. The list is
     * shown when the filter leaves any result and hidden when it leaves none, and visibility is
     * changed only when it differs. Before attach creates autoCompleteAdapter, this does nothing.
     */
    private void filterText(CharSequence charSequence){
        if(autoCompleteAdapter != null){
            autoCompleteAdapter.filter(charSequence, message_input.getSelectionEnd(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int i) {
                    if(autoCompleteAdapter.getCount() > 0){
                        if(autoCompleteList.getVisibility() != View.VISIBLE){
                            aq.id(autoCompleteList).visible();
                        }
                    }else{
                        if(autoCompleteList.getVisibility() == View.VISIBLE){
                            aq.id(autoCompleteList).gone();
                        }
                    }
                }
            });
        }

    }

    /**
     * Hides the keyboard before handing over to the gallery app, then logs the click.
     */
    @OnClick(R.id.btn_camera)
    void btn_upload() {
        DisplayHelper.hideKeyboard(message_input);
        MainActivity.openApp(R.layout.app_gallery, null);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.UPLOAD);
    }

    /**
     * Opens the draw app with an empty bundle, unlike the #draw path in btn_send, which passes the
     * input text.
     */
    void draw() {
        Bundle appData = new Bundle();
        MainActivity.openApp(R.layout.app_draw, appData);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.DRAW);
    }

    /**
     * Hides the keyboard first so it does not stay open over the home screen, then replaces the
     * current screen with HomeScreen.
     */
    @OnClick(R.id.prevBtn)
    public void goBack() {
        DisplayHelper.hideKeyboard(message_input);
        AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.BACK);
    }

    /**
     * Passes this chat's id so the group app edits this chat. The button is shown only when the
     * member strip holds three or more entries (see chatUserLoader).
     */
    @OnClick(R.id.editChat)
    void editChat() {
        Bundle appData = new Bundle();
        appData.putString(AppConsts.CREATE_GROUP_APP_CHAT_ID, chat_id);
        MainActivity.openApp(R.layout.app_create_group, appData);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.EDIT_CHAT);
    }

    /**
     * Puts a # at the start of the word ending at the cursor, then runs autocomplete on the result
     * and focuses the input with the keyboard up. Empty text or a cursor at 0 replaces the whole
     * input with "#" and puts the cursor at 1. Text that already holds a # is left as is, and
     * nothing else runs.
     */
    @OnClick(R.id.btn_hash)
    public void btn_hash(){
        String final_message  = "";
        int cursor_pos = message_input.getSelectionEnd();
        String message = getMessageInputText();
        if(message.length() == 0 || cursor_pos == 0) {
            final_message = "#";
            cursor_pos = 1;
        }else{
            if(message.contains("#")){
                return;
            }
            // Scans left from the cursor. For "hi" with cursor 2, no whitespace is met before c
            // reaches 1, giving "#hi" and cursor 3. For "go now" with cursor 6, the space at index
            // 2 is found at c=3, giving "go  #now" (the space kept, " #" added) and cursor 8,
            // which still sits after the same letter.
            for (int c = cursor_pos; c > 0; c--) {
                Character character = message.charAt(c - 1);
                // c == 1 is tested before the whitespace check, so a leading space is never used
                // as the split point: " hi" becomes "# hi".
                if (c == 1) {
                    final_message = "#" + message;
                    cursor_pos++;
                } else if (Character.isWhitespace(character)) {
                    final_message = message.substring(0, c) + " #" + message.substring(c, message.length());
                    cursor_pos = cursor_pos + 2;
                    break;
                }
            }
        }
        message_input.setText(final_message);
        message_input.setSelection(cursor_pos);
        filterText(final_message);
        message_input.requestFocus();
        DisplayHelper.showKeyboard(message_input);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.HASHTAG);
    }

    /**
     * Returns the input as a String, or "" when the Editable is null or empty, so callers never
     * receive null.
     */
    private String getMessageInputText(){
        String message = "";
        Editable text_message = message_input.getText();
        if(text_message != null){
            String vanilla_text_message = text_message.toString();
            if (vanilla_text_message != null && vanilla_text_message.length() > 0){
                message = vanilla_text_message;
            }
        }
        return message;
    }

    /**
     * Sends the input unless it is blank and no upload is pending. Text containing "#draw" opens
     * the draw app instead, and a first hashtag naming a stored webview game opens the web app;
     * both paths return without sending or clearing the input. Otherwise a pending Message is
     * stored, a SendMessageJob is queued, and the input, upload state and typing flag are reset.
     */
    @OnClick(R.id.btn_send)
    public void btn_send() {
        String message_input_text = getMessageInputText();
        Bitmap bm = null;
        if(savedUpload != null){
            bm = savedUpload;
        }
        // trim() makes whitespace-only input count as empty, so "   " sends nothing unless an
        // upload is pending.
        if(message_input_text.trim().length() != 0 || bm != null || uploadedBmUri != null){
            if(message_input_text.contains("#")){
                /*
                    Starting Draw App
                 */
                if(message_input_text.contains("#draw")){
                    Bundle appData = new Bundle();
                    appData.putString(AppConsts.DRAW_APP_MESSAGE_INPUT_TEXT,message_input_text);
                    MainActivity.openApp(R.layout.app_draw, appData);
                    DisplayHelper.hideKeyboard(message_input);
                    return;
                }
                String hashtag = Misc.getFirstFound(message_input_text, HASHTAG_REGEX);
                if(hashtag != null){
                    // Game ids are looked up in lowercase, so "#Quiz" and "#quiz" find the same
                    // game. A hashtag with no game, or a game without a webview, falls through to
                    // a normal send.
                    Game game = ChattyDao.getInstance().getGameDao().load(hashtag.toLowerCase());
                    if(game != null){
                        if(game.getWebview()){
                            /*
                            Starting external web app
                         */
                            Bundle appData = new Bundle();
                            appData.putString("web_app_input_text",message_input_text);
                            appData.putString("web_app_name",game.getGame_id());
                            appData.putString("web_app_chat_id",chat_id);
                            MainActivity.openApp(R.layout.app_web, appData);
                            DisplayHelper.hideKeyboard(message_input);
                            ChatTypingModel chatTypingModel = new ChatTypingModel();
                            chatTypingModel.setChat_id(chat_id);
                            // Announces that this user has gone into a game in this chat.
                            ChattyEventBus.post(new ChatEvent(ChatEvent.USER_GAME_ONLINE, chatTypingModel));
                            return;
                        }
                    }
                }
            }
            Message message = new Message();
            message.setChat_id(chat_id);
            message.setUser_id(login.getUser_id());
            // Html.fromHtml followed by toString keeps only the rendered text, so "<b>hi</b>" is
            // stored as "hi" and "a &amp; b" as "a & b".
            message.setMessage(Html.fromHtml(message_input_text).toString());
            // Stored as pending. A message whose status later reads FAILED is queued again when
            // tapped in the list (see chatOnItem).
            message.set_status(DaoSuperClass.STATUS_PENDING);
            SerialBitmap serialBm = null;
            if(bm != null){
                serialBm = new SerialBitmap(bm);
            }
            message.setUpdated_at(Misc.getCurrentTime());
            // The id is made on the device, so the message has its key before it is saved or sent.
            message.setMessage_id(UUID.randomUUID().toString());
            if(uploadedBmUri != null){
                message.setData(uploadedBmUri);
                message.setContent_type("image/png");
            }
            // Saved locally before the job is queued, so the pending row is in the store while the
            // job runs.
            message.save(true);

            jobManager.addJobInBackground(new SendMessageJob(message, serialBm));
            Misc.playSound(R.raw.chat_outgoing);
            // Clearing goes through the activity's UI thread. When the input held text, the
            // watcher then sees empty text and posts a typing count of 0.
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    message_input.setText("");
                }
            });
            savedUpload = null;
            uploadedBmUri = null;
            // Resetting typing makes the next keystroke announce typing again (see
            // messageInputWatcher).
            typing = false;
            Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.SEND);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        handler = new Handler();
        aq = new AQuery(LifeCycleConsts.getActivity());
        login = Login.getLoggedInUser(LifeCycleConsts.getActivity());
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens. The global layout
        // listener set on attach measures that shrink to tell whether the keyboard is up.
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    /**
     * A tap on a member reads the User from the holder that MessageHeaderAdapter keeps in the
     * view's tag, then opens that user's profile.
     */
    private void setupMessageHeaderList(){
        message_header_list.setAdapter(headerAdapter);
        message_header_list.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view, int i, long l) {
                DisplayHelper.hideKeyboard(message_input);
                MessageHeaderAdapter.MessageHeaderHolder holder = (MessageHeaderAdapter.MessageHeaderHolder) view.getTag();
                User user = holder.user;
                Bundle appData = new Bundle();
                appData.putString(AppConsts.USER_PROFILE_APP_USER_ID, user.getUser_id());
                MainActivity.openApp(R.layout.app_user_profile, appData);
                Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.HEADER);
            }
        });

    }

    /**
     * Position 0 is the header view added in setupChatList, so taps there are ignored and position
     * i maps to message i-1. The checks run in order: a FAILED message is resent, and a luv
     * message opens nothing. A game message, or any message whose game_id is set and is not
     * "trending", opens the web app for that game if the game is stored. Otherwise a message with
     * data, a quote id or a hashtag id opens the image app.
     */
    private AdapterView.OnItemClickListener chatOnItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(i != 0){
                Message message = adapter.getItem(i-1);
                if (message != null) {
                    if (message.get_status() == DaoSuperClass.STATUS_FAILED) {
                        jobManager.addJob(new SendMessageJob(message));
                    } else if(message.getT() != null && message.getT() == AppConsts.MESSAGE_TYPE_LUV){
                        //nothing to open for this message type
                    }else if ((message.getT() != null && message.getT() == AppConsts.MESSAGE_TYPE_GAME) || (message.getGame_id() != null && !(message.getGame_id().equals("trending")))) {
                        String game_id = message.getGame_id();
                        Game game = ChattyDao.getInstance().getGameDao().load(game_id);
                        if(game != null){
                            Bundle appData = new Bundle();
                            appData.putString("web_app_chat_id",chat_id);
                            appData.putString("web_app_message_id",message.getMessage_id());
                            appData.putString("web_app_input_text", getMessageInputText());
                            appData.putString("web_app_name",game_id);
                            MainActivity.openApp(R.layout.app_web, appData);
                            DisplayHelper.hideKeyboard(message_input);
                            ChatTypingModel chatTypingModel = new ChatTypingModel();
                            chatTypingModel.setChat_id(chat_id);
                            ChattyEventBus.post(new ChatEvent(ChatEvent.USER_GAME_ONLINE, chatTypingModel));
                        }
                    } else if (message.getData() != null || message.getQuote_id() != null || message.getHashtag_id() != null ) {
                        // The image key is taken from the message held by the tapped row's holder,
                        // while the caption comes from the adapter's message.
                        MessageAdapter.MessageListHolder holder = (MessageAdapter.MessageListHolder) view.getTag();
                        Message holderMessage = holder.message;
                        String key = holderMessage.getData();
                        // Size parameters are appended only to http keys on the image domain. A
                        // quote gets a square of the display width, and a hashtag image gets a
                        // height of 0.7 of that width. For example, a 1000-pixel width gives
                        // "&width=1000&height=700.0", because the float product is concatenated as
                        // is.
                        if (key != null && key.contains("http") && key.contains(Consts.image_domain)) {
                            Point size = DisplayHelper.getDisplaySize();
                            if(message.getQuote_id() != null){
                                key = key + "&width=" + size.x + "&height=" + size.x;
                            }else if(message.getHashtag_id() != null){
                                key = key + "&width=" + size.x + "&height=" + (size.x * 0.7f);
                            }
                        }
                        DisplayHelper.hideKeyboard(message_input);
                        Bundle appData = new Bundle();
                        appData.putString(AppConsts.IMAGE_APP_BITMAP_URI, key);
                        appData.putString(AppConsts.IMAGE_APP_CAPTION, message.getMessage());
                        MainActivity.openApp(R.layout.app_image, appData);
                        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.ITEM);
                    }

                }
            }

        }
    };

    /**
     * Loads the chat's members into the header strip. With fewer than three entries, the edit
     * button is hidden and the luv button and count are shown. The count comes from a member other
     * than the logged-in user, the last such one in the list. With three or more entries, edit is
     * shown and luv is hidden. The guard checks adapter, which is created together with
     * headerAdapter on attach.
     */
    private LoaderManager.LoaderCallbacks<List<User>> chatUserLoader = new LoaderManager.LoaderCallbacks<List<User>>(){
        @Override
        public Loader<List<User>> onCreateLoader(int id, Bundle args) {

            return new ChatUserLoader(LifeCycleConsts.getContext(),chat_id);
        }

        @Override
        public void onLoadFinished(Loader<List<User>> loader, List<User> data) {
            if (adapter != null) {
                headerAdapter.updateData(data);
                // e.g. when headerAdapter reports 2 items after the update, the luv controls
                // appear with the other person's luv count.
                if(headerAdapter.getCount() < 3){
                    aq.id(editChat).gone();
                    aq.id(chat_luv).visible();
                    aq.id(chat_luv_count).visible();
                    for(User user :data){
                        if(!user.getUser_id().equals(login.getUser_id())){
                            chat_luv_count.setText(Integer.toString(user.getLuv_count()));
                        }
                    }
                } else {
                    aq.id(editChat).visible();
                    aq.id(chat_luv).gone();
                    aq.id(chat_luv_count).gone();

                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<User>> loader) {
            // Called when the loader is reset, and clears the member strip's data.
            headerAdapter.updateData(null);
        }
    };

    /**
     * Announces this user joining the chat. It is posted through handler on attach, and detach
     * removes it if it has not run yet.
     */
    private Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            ChatTypingModel chatTyping = new ChatTypingModel();
            chatTyping.setChat_id(chat_id);
            ChattyEventBus.post(new ChatEvent(ChatEvent.USER_JOIN, chatTyping));
        }
    };
    /**
     * Feeds messages into adapter, then selects position getCount(). Because the header shifts
     * every message down by one, that position is the last message; with 10 messages, position 10
     * is the tenth.
     */
    private LoaderManager.LoaderCallbacks<LazyList<Message>> messageLoader = new LoaderManager.LoaderCallbacks<LazyList<Message>>() {
        @Override
        public Loader<LazyList<Message>> onCreateLoader(int id, Bundle args) {
            return new MessageLoader(LifeCycleConsts.getContext(),chat_id);
        }

        @Override
        public void onLoadFinished(Loader<LazyList<Message>> loader, LazyList<Message> data) {
            if (adapter != null) {
                adapter.updateData(data,chat_id);
                chat_list.setSelection(adapter.getCount());
            }
        }

        // Called when the loader is reset; passing null makes adapter drop the old list.
        @Override
        public void onLoaderReset(Loader<LazyList<Message>> loader) {
            adapter.updateData(null, chat_id);
        }
    };
    /**
     * Replaces the suggestion data and shows the discovered-hashtag count from the store. The text
     * is set only when that count differs from the adapter's item count before the update; e.g. 4
     * items before and 6 discovered sets "6".
     */
    private LoaderManager.LoaderCallbacks<List<String>> autoCompleteLoader = new LoaderManager.LoaderCallbacks<List<String>>() {
        @Override
        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
            return new MessageAutoCompleteLoader(LifeCycleConsts.getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
            if (autoCompleteAdapter != null) {
                int current_count = autoCompleteAdapter.getCount();
                autoCompleteAdapter.updateData(data);
                int new_count = (int) ChattyDao.getInstance().getHashtagDiscoveredDao().count();
                if(new_count != current_count){
                    hashtags_discovered_count.setText("" + new_count);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<String>> loader) {

        }
    };

    /**
     * Adds the header before setAdapter, as older ListView versions require. Taps then go to
     * chatOnItem, and touches go through the gesture detector.
     */
    private void setupChatList(){
        View view = LifeCycleConsts.getLayoutInflater().inflate(R.layout.message_list_header, null);
        chat_list.addHeaderView(view);
        chat_list.setAdapter(adapter);
        chat_list.setOnItemClickListener(chatOnItem);
        gestureDetector = new GestureDetector(simpleOnGestureListener);
        chat_list.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // chat_touch is true from the moment a finger goes down on the list until it comes
                // up.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    chat_touch = false;
                }else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    chat_touch = true;
                }
                // The detector's result decides whether the touch counts as consumed. onFling
                // returns false, so the list keeps scrolling.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Choosing a suggestion replaces the whole input with the holder's sentence and puts the
     * cursor at endOfReplacedText. The setText call runs the input watcher, which filters again.
     */
    private void setupAutoCompleteList(){
        autoCompleteList.setAdapter(autoCompleteAdapter);
        autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MessageAutoCompleteAdapter.MessageAutoCompleteHolder holder = (MessageAutoCompleteAdapter.MessageAutoCompleteHolder)view.getTag();
                message_input.setText(holder.sentence);
                message_input.setSelection(holder.endOfReplacedText);
            }
        });

    }

    /**
     * Starts true to match the header's initial expanded state. The show and hide methods flip it
     * at once rather than at animation end, so repeated layout passes during an animation do not
     * restart it.
     */
    private boolean headerVisible = true;
    /**
     * Kept in a field so onDetachedFromWindow can pass it to removeGlobalOnLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;
    private boolean chat_touch = false;
    /**
     * Expands the header once the keyboard is judged closed. It slides the header in, and when the
     * animation ends it sets height 100, shows the luv count and switches the adapter to full
     * size.
     */
    private void showMessageHeader() {
        if (!headerVisible) {
            DisplayHelper.hideKeyboard(message_input);
            aq.id(message_header_list).animate(R.anim.slide_in_from_top_message_header, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    aq.id(message_header_list).height(100);
                    aq.id(chat_luv_count).visible();
                    headerAdapter.setFullSize(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            headerVisible = true;
        }
    }

    /**
     * Collapses the header once the keyboard is judged open. It slides the header out, and at
     * animation end it sets height 50, hides the luv count, shrinks the adapter and shows the
     * keyboard.
     */
    private void hideMessageHeader() {
        if (headerVisible) {
            aq.id(message_header_list).animate(R.anim.slide_out_top_message_header, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    aq.id(message_header_list).height(50);
                    aq.id(chat_luv_count).gone();
                    headerAdapter.setFullSize(false);
                    DisplayHelper.showKeyboard(message_input);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            headerVisible = false;
        }
    }

    /**
     * On every edit, it refilters autocomplete and switches the hash button icon on whether the
     * text holds a #. It also picks the send icon from the first hashtag's game, swaps the camera
     * and send buttons on emptiness, and posts typing state. Any exception is logged and
     * swallowed, so an error here does not propagate out of the text change.
     */
    private TextWatcher messageInputWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try{
                filterText(charSequence);
                if(charSequence != null){
                    String t = charSequence.toString();
                    if(t.contains("#")){
                        aq.id(btn_hash).image(R.drawable.chat_hashtag_activated_btn);
                        String hashtag = Misc.getFirstFound(t,HASHTAG_REGEX);

                        if(hashtag != null){
                            if(games.containsKey(hashtag.toLowerCase())){
                                Game game = games.get(hashtag.toLowerCase());
                                // message_type 5 and 3 select two special send icons, and any
                                // other value selects the plain one. A hashtag that names no
                                // stored game leaves the icon as it was.
                                switch (game.getMessage_type()){
                                    case 5:
                                        aq.id(btn_send).image(R.drawable.chat_luvsend_btn);
                                        break;
                                    case 3:
                                        aq.id(btn_send).image(R.drawable.chat_gamesend_btn);
                                        break;
                                    default:
                                        aq.id(btn_send).image(R.drawable.chat_send_btn);
                                        break;
                                }
                            }
                        }

                    }else if(!t.contains("#")){
                        aq.id(btn_hash).image(R.drawable.chat_hashtag_btn);
                        aq.id(btn_send).image(R.drawable.chat_send_btn);
                    }
                    // Non-empty text replaces the camera button with send, and empty text brings
                    // the camera back.
                    if(t.length() > 0){
                        aq.id(btn_camera).invisible();
                        aq.id(btn_send).visible();
                    }else{
                        aq.id(btn_camera).visible();
                        aq.id(btn_send).invisible();
                    }

                    // Posts only when the text becomes empty or typing is false. Typing "h" posts
                    // a count of 1 and sets typing; "he" then posts nothing, and clearing the
                    // input posts 0 and resets typing.
                    if(t.length() == 0 || !typing){
                        //send typing state
                        ChatTypingModel chatTyping = new ChatTypingModel();
                        chatTyping.setChat_id(chat_id);
                        chatTyping.setC(t.length());
                        ChattyEventBus.post(new ChatEvent(ChatEvent.USER_TYPING, chatTyping));
                        typing = t.length() != 0;
                    }
                }
            }catch (Exception e){
                BLog.get().Log(e);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * True after a non-empty typing state was posted. It is cleared when the text empties or a
     * message is sent.
     */
    private boolean typing = false;

    /**
     * Enter on key down sends the message and is consumed; the matching key up and all other keys
     * pass through to the input.
     */
    private void setupMessageInput(){
        message_input.addTextChangedListener(messageInputWatcher);
        message_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_send();
                    ret = true;
                }
                return ret;
            }
        });

    }

    /**
     * initLoader reuses a loader already registered under the same id, while the event handlers
     * call restartLoader to force a fresh load. This is called after the adapters exist, since
     * each callback writes into them.
     */
    private void initLoaders(){
        LifeCycleConsts.getActivity().getLoaderManager().initLoader(MessageLoader.TAG, null, messageLoader);
        LifeCycleConsts.getActivity().getLoaderManager().initLoader(ChatUserLoader.TAG, null, chatUserLoader);
        LifeCycleConsts.getActivity().getLoaderManager().initLoader(MessageAutoCompleteLoader.TAG, null, autoCompleteLoader);
    }

    /**
     * Does nothing when chat is null, leaving the previous name shown.
     */
    private void updateChatViews(){
        if(chat != null){
            chat_name.setText(chat.getName());
        }
    }

    /**
     * Registers for bus events before the chat check, so even when the screen falls back to home
     * there is a registration for onDetachedFromWindow to undo. The current screen is cast to
     * MessageScreen, so any other screen type throws ClassCastException here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChattyEventBus.register(this);
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The chat id comes from the shown MessageScreen. With no id, or no stored chat for it, the
        // screen goes back to home and none of the setup below runs.
        chat_id = ((MessageScreen) LifeCycleConsts.getActivity().getCurrentScreen()).getChat_id();
        if(chat_id == null){
            AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
        }else{
            chat = ChattyDao.getInstance().getChatDao().load(chat_id);
            if(chat == null) {
                AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
            }else{
                // Records this chat as active until detach sets it back to null.
                MainActivity.setActive_chat_id(chat_id);
                updateChatViews();
                // Posted rather than run now, so the join is announced after this method returns.
                handler.post(onlineRunnable);
                // The adapters are created before the setup methods and loaders below, which hand
                // them to the lists and fill them.
                adapter = new MessageAdapter();
                headerAdapter = new MessageHeaderAdapter();
                autoCompleteAdapter = new MessageAutoCompleteAdapter();
                jobManager = BeboApplication.getInstance().getJobManager();
                // Queues an unread clear for the chat on opening; detach and several incoming
                // events queue the same job.
                jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
                // Reloaded from the store on every attach; an existing entry with the same id is
                // overwritten.
                for (Game game : ChattyDao.getInstance().getGameDao().loadAll()) {
                    games.put(game.getGame_id(), game);
                }
                setupMessageHeaderList();
                setupChatList();
                setupMessageInput();
                setupAutoCompleteList();
                initLoaders();
                final View activityRootView = message_fragment;
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                        headerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // a large height difference means the soft keyboard is showing
                                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                                // e.g. a root 1920 pixels high over a fragment 1100 high gives
                                // 820, which is above 100, so the header collapses. A gap of 100
                                // or less expands it.
                                if (heightDiff > 100) {
                                    hideMessageHeader();
                                } else {
                                    showMessageHeader();
                                }
                            }
                        });



                // Counts this chat's stored messages whose T lies between 1 and 2 inclusive. When
                // there are none, a sync job is queued with PAGE_LOAD_LIMIT (5).
                QueryBuilder<Message> messageQueryBuilder = ChattyDao.getInstance().getMessageDao().queryBuilder();
                long messageCount = messageQueryBuilder.where(MessageDao.Properties.Chat_id.eq(chat_id),
                        MessageDao.Properties.T.between(1,2)).count();

                if (messageCount == 0) {
                    BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncMessagesJob(chat_id, PAGE_LOAD_LIMIT));
                }
            }
        }


    }


    /**
     * Undoes attach: it clears the active chat, drops a pending join and removes the keyboard
     * listener. It then announces leaving if a chat was loaded, queues an unread clear, destroys
     * the three loaders and unregisters from the bus.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainActivity.setActive_chat_id(null);
        handler.removeCallbacks(onlineRunnable);
        getViewTreeObserver().removeGlobalOnLayoutListener(headerLayoutListener);
        if(chat != null){
            ChatTypingModel chatTyping = new ChatTypingModel();
            chatTyping.setChat_id(chat.getChat_id());
            ChattyEventBus.post(new ChatEvent(ChatEvent.USER_LEAVE, chatTyping));
        }

        // jobManager is set only when attach found the chat, so it is fetched here when attach
        // returned early.
        if(jobManager == null){
            jobManager = BeboApplication.getInstance().getJobManager();
        }
        jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
        LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(MessageLoader.TAG);
        LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(ChatUserLoader.TAG);
        LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(MessageAutoCompleteLoader.TAG);

        ChattyEventBus.unregister(this);
        // Hides the keyboard so it does not stay open after the chat screen leaves.
        DisplayHelper.hideKeyboard(message_input);
    }

    /**
     * PENDING clears the input when the message is the user's own, then reloads messages. UPDATE
     * reloads and clears unread. NEW_MESSAGE for this chat reloads, clears unread and ends the
     * sender's typing indicator unless the sender is the user, since their message has arrived.
     */
    public void onEventMainThread(final MessageEvent event){
        if (event.getType() == MessageEvent.PENDING) {

            if (event.getMessage() != null && event.getMessage().getUser_id() != null && event.getMessage().getUser_id().equals(login.getUser_id())) {
                LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message_input.setText("");
                    }
                });
            }
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(MessageLoader.TAG, null, messageLoader);

        } else if (event.getType() == MessageEvent.UPDATE) {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(MessageLoader.TAG, null, messageLoader);
            jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
        } else if (event.getType() == MessageEvent.NEW_MESSAGE) {
            Message message = event.getMessage();
            if (chat_id.equals(message.getChat_id())) {
                LifeCycleConsts.getActivity().getLoaderManager().restartLoader(MessageLoader.TAG, null, messageLoader);
                jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
                if (!login.getUser_id().equals(message.getUser_id())) {
                    setUserTypingEnd(message.getUser_id());
                }
            }
            // Queued for every NEW_MESSAGE, whatever chat it belongs to; for this chat it is a
            // second job after the one above.
            jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
        }
    }

    /**
     * Newly discovered hashtags reload the autocomplete data, which also refreshes the discovered
     * count.
     */
    public void onEventMainThread(HashtagEvent event){
        if (event.getType() == HashtagEvent.UPDATE_DISCOVERED){
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(MessageAutoCompleteLoader.TAG, null, autoCompleteLoader);
        }
    }

    /**
     * UPDATE reloads the members and rereads the chat to refresh its name. The presence types each
     * carry a chat id and a user id and act only for this chat. TYPING with a count above 0 marks
     * the user as typing, and a count of 0 or less ends it.
     */
    public void onEventMainThread(ChatEvent event) {
        if (event.getType() == ChatEvent.UPDATE) {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatUserLoader.TAG, null, chatUserLoader);
            chat = ChattyDao.getInstance().getChatDao().load(chat_id);
            if(chat != null){
                LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateChatViews();
                    }
                });
            }

        } else if (event.getType() == ChatEvent.TYPING) {
            // This local chat_id shadows the field, hence this.chat_id in the comparison.
            String chat_id = event.getChatTypingModel().getChat_id();
            if(this.chat_id.equals(chat_id)){
                String user_id = event.getChatTypingModel().getUser_id();
                int count = event.getChatTypingModel().getC();
                if(count > 0){
                    setUserTyping(user_id);
                }else{
                    setUserTypingEnd(user_id);
                }
            }


        } else if (event.getType() == ChatEvent.JOIN) {
            String chat_id = event.getChatTypingModel().getChat_id();
            if(this.chat_id.equals(chat_id)){
                setUserOnline(event.getChatTypingModel().getUser_id());
            }
        } else if (event.getType() == ChatEvent.LEAVE) {
            String chat_id = event.getChatTypingModel().getChat_id();
            if(this.chat_id.equals(chat_id)){
                setUserOffline(event.getChatTypingModel().getUser_id());
            }
        } else if (event.getType() == ChatEvent.GAME_ONLINE) {
            String chat_id = event.getChatTypingModel().getChat_id();
            if(this.chat_id.equals(chat_id)){
                setUserGame(event.getChatTypingModel().getUser_id());
            }
        } else if (event.getType() == ChatEvent.GAME_OFFLINE) {
            String chat_id = event.getChatTypingModel().getChat_id();
            if(this.chat_id.equals(chat_id)){
                setUserGameEnd(event.getChatTypingModel().getUser_id());
            }
        }
    }

    /**
     * UPDATE for a message in this chat reloads messages, shows the receiver's luv count when a
     * receiver is set, and clears unread. FAIL shows the event's reason as a toast.
     */
    public void onEventMainThread(LuvEvent luvEvent){
        if(luvEvent.getType() == LuvEvent.UPDATE) {
            //Update UI
            if(luvEvent.getMessage() != null && luvEvent.getMessage().getChat_id().equals(chat_id)) {
                LifeCycleConsts.getActivity().getLoaderManager().restartLoader(MessageLoader.TAG, null, messageLoader);
                final User rec = luvEvent.getMessage().getReceiver();
                if (rec != null) {
                    LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chat_luv_count.setText(Integer.toString(rec.getLuv_count()));
                        }
                    });
                }

                jobManager.addJobInBackground(new ClearChatUnreadJob(chat_id));
            }
        } else if(luvEvent.getType() == LuvEvent.FAIL){
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayHelper.toast(luvEvent.getReason());
                }
            });
        }
    }

    /**
     * Reloads the member strip only when the updated user belongs to this chat.
     */
    public void onEventMainThread(UserEvent userEvent){
        if(userEvent.getType() == UserEvent.UPDATE){
            if(userEvent.getUser() != null){
                User user = userEvent.getUser();
                if(chat.getUser_ids().contains(user.getUser_id())){
                    LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatUserLoader.TAG, null, chatUserLoader);
                }
            }
        }
    }

    /**
     * These helpers apply presence changes to headerAdapter through runOnUiThread, which runs at
     * once when already on the UI thread and posts otherwise.
     */
    private void setUserTyping(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerAdapter.setUserTyping(user_id);

            }
        });

    }

    private void setUserTypingEnd(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerAdapter.setUserTypingEnd(user_id);
            }
        });
    }
    private void setUserOnline(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerAdapter.setUserOnline(user_id);
            }
        });

    }

    /**
     * This helper and the two below it do nothing while headerAdapter is still null, as before
     * attach has finished setup.
     */
    private void setUserOffline(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(headerAdapter != null){
                    headerAdapter.setUserOffline(user_id);
                }
            }
        });
    }

    private void setUserGame(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(headerAdapter != null){
                    headerAdapter.setUserGame(user_id);
                }
            }
        });
    }

    private void setUserGameEnd(final String user_id){
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(headerAdapter != null){
                    headerAdapter.setUserGameEnd(user_id);
                }
            }
        });
    }
}
