/*
 * A RelativeLayout that runs the home screen: a header with the user's quote image, editable
 * status text and luv button sits above one list that shows chats, system messages and user search
 * results. When it is attached it binds its views, registers on the event bus, loads the logged-in
 * user, starts the chat and system-message loaders and sizes the quote images to the screen. Bus
 * callbacks restart loaders or redraw the header when chats, messages, users, quotes or searches
 * change. The share buttons log in to a network when its flag is unset, then fetch the quote image
 * and share it. The header collapses on list scroll and during search, tracked by mHeaderVisible
 * and mHeaderShouldPreDraw.
 */
package com.solnelix.bebo.ViewControllers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.androidquery.AQuery;
import com.solnelix.bebo.Adapters.ChatAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.AppEvent;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.Events.NotificationEvent;
import com.solnelix.bebo.Events.QuoteEvent;
import com.solnelix.bebo.Events.SearchEvent;
import com.solnelix.bebo.Events.TwitterEvent;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.Jobs.CreateChatJob;
import com.solnelix.bebo.Jobs.RemoveChatJob;
import com.solnelix.bebo.Jobs.SyncHashtagsDiscoveredJob;
import com.solnelix.bebo.Jobs.SyncLoggedInUser;
import com.solnelix.bebo.Jobs.UpdateQuoteJob;
import com.solnelix.bebo.Jobs.UpdateUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Loaders.ChatsLoader;
import com.solnelix.bebo.Loaders.SystemMessagesLoader;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.FlagsModel;
import com.solnelix.bebo.Models.SearchModel;
import com.solnelix.bebo.Models.SearchResultQuoteModel;
import com.solnelix.bebo.Models.ShareTextModel;
import com.solnelix.bebo.Models.TwitterModel;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.SystemMessage;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.BeboMisc;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.SocialUtils;
import com.solnelix.bebo.Utils.UILImageGetter;
import com.solnelix.bebo.Views.ChattyView;
import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import instagram.InstagramApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeViewController extends RelativeLayout {
    /**
     * Used when the layout is inflated. No setup happens here, because the views are bound later
     * in onAttachedToWindow.
     */
    public HomeViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed as the screen name in the analytics calls below.
     */
    public static final String TAG = "HOME";
    /**
     * This field and the annotated fields that follow are null until ButterKnife.inject runs in
     * onAttachedToWindow, so no method that touches them may run earlier.
     */
    @InjectView(R.id.fragment_home)
    RelativeLayout fragment_home;
    @InjectView(R.id.home_username)
    TextView home_username;
    @InjectView(R.id.overlay)
    View overlay;
    @InjectView(R.id.home_menu)
    ImageView home_menu;
    @InjectView(R.id.home_clothes_btn)
    ImageView home_clothes_btn;
    @InjectView(R.id.chat_list_view)
    ListView chat_list;
    @InjectView(R.id.quote_text)
    EditText quote_text;
    @InjectView(R.id.quote_text_container)
    LinearLayout quote_text_container;
    @InjectView(R.id.home_quote)
    ImageView home_quote;
    @InjectView(R.id.home_chatty)
    ChattyView home_chatty;
    @InjectView(R.id.home_chatty_bg)
    ChattyView home_chatty_bg;
    @InjectView(R.id.home_luv_img)
    ImageView home_luv_img;
    @InjectView(R.id.home_luv_bg)
    ImageView home_luv_bg;
    @InjectView(R.id.home_luv_count)
    TextView home_luv_count;
    @InjectView(R.id.home_luv_layout)
    FrameLayout home_luv_layout;
    @InjectView(R.id.home_luv_btn_outline)
    ImageView home_luv_btn_outline;
    @InjectView(R.id.quote_box_carrot)
    ImageView quote_box_carrot;
    @InjectView(R.id.share_container)
    View share_container;
    @InjectView(R.id.share_facebook)
    ImageView share_facebook;
    @InjectView(R.id.share_twitter)
    ImageView share_twitter;
    @InjectView(R.id.share_instagram)
    ImageView share_instagram;
    @InjectView(R.id.search_quote_container)
    View search_quote_container;
    @InjectView(R.id.quote_container)
    View quote_container;
    @InjectView(R.id.search_container)
    RelativeLayout search_container;
    @InjectView(R.id.search_box)
    EditText search_box;
    @InjectView(R.id.search_box_clear)
    ImageView search_box_clear;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SEARCH = 1;
    @IntDef({STATE_NORMAL, STATE_SEARCH})
    private @interface ScreenState {}
    /**
     * Static, so the search state is shared by all instances and survives a new view being
     * created. It gates whether user search results reach the adapter.
     */
    @ScreenState
    private static int currentState = STATE_NORMAL;
    /**
     * Created in onAttachedToWindow. The loaders and the bus callbacks fill it with chats, system
     * messages and search users.
     */
    private ChatAdapter adapter;
    /**
     * Stays null when there is no login or the user row is not yet stored, until a UserEvent
     * supplies the user. updateUserDisplay and setupQuoteForCurrentUser do nothing while it is
     * null.
     */
    private User currentUser = null;
    /**
     * True while the status text is being edited. In that state chat taps and search touches are
     * ignored, and touches on the image or the overlay offer to discard the edit.
     */
    private boolean isHomeQuoteActive = false;
    private boolean isQuoteContainerVisible = true;

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Per-network connected flags taken from the user row. The share handlers read and set them,
     * so they need setupCurrentUser to have found the user.
     */
    private FlagsModel flagsModel;
    private ShareTextModel share_text;
    private AQuery aq;
    /**
     * Quote image size in pixels: the screen width, and a height of 60% of that width. For
     * example, a 1080-pixel-wide screen gives 1080 x 648. Both are set in onAttachedToWindow.
     */
    private int width;
    private int height;
    /**
     * Kept in a field so the OAuth listener can read the access token after authorize finishes.
     */
    private InstagramApp mApp;

    /**
     * Acts on the row's view tag, which holds the adapter's holder type. A chat row opens its
     * message screen, a system-message row opens its URI, and a search-user row opens that user's
     * profile. Rows with any other tag, and any tap while the status is being edited, do nothing.
     */
    private AdapterView.OnItemClickListener onChatListClick = new AdapterView.OnItemClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(isHomeQuoteActive == false) {
                Object object = view.getTag();
                if (object instanceof ChatAdapter.ChatHolder) {
                    ChatAdapter.ChatHolder chatHolder = (ChatAdapter.ChatHolder) object;
                    AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new MessageScreen(chatHolder.getChat().getChat_id()));
                    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CHAT);
                } else if (object instanceof ChatAdapter.SystemMessageHolder) {
                    ChatAdapter.SystemMessageHolder systemMessageHolder = (ChatAdapter.SystemMessageHolder) object;
                    BeboMisc.openUri(systemMessageHolder.getSystemMessage().getUri());
                } else if (object instanceof ChatAdapter.SearchUserHolder) {
                    // Hides the keyboard left open by the search box before the profile screen
                    // opens.
                    DisplayHelper.hideKeyboard(view);
                    ChatAdapter.SearchUserHolder searchUserHolder = (ChatAdapter.SearchUserHolder) object;
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConsts.USER_PROFILE_APP_USER_ID, searchUserHolder.model.getUser_id());
                    MainActivity.openApp(R.layout.app_user_profile, bundle);
                }
            }
        }
    };

    /**
     * Cached by setupCurrentUser. invite and the user and quote event handlers fetch their own
     * Login instead of using this one.
     */
    Login login = null;
    /**
     * Facebook login callback started from share_facebook. On success it marks the button
     * connected, sets the flag, queues an UpdateUserJob carrying the session's access token and
     * then shares. Each failure callback only records analytics, and onThinking does nothing.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
            flagsModel.setToken_fb(true);
            SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance();
            String accessToken = mSimpleFacebook.getSession().getAccessToken();
            User user = new User();
            user.setToken_fb(accessToken);
            BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
            shareQuote(AnalyticsEvent.FACEBOOK);
        }
        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
        @Override
        public void onThinking() {
        }
        @Override
        public void onException(Throwable throwable) {
            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
        @Override
        public void onFail(String s) {
            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
    };


    /**
     * Only chat rows react to a long press. A confirm dialog queues a RemoveChatJob for that chat
     * id, and returning true consumes the long press so onItemClick does not also fire. All other
     * rows return false.
     */
    private AdapterView.OnItemLongClickListener onChatLongclick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            Object object = view.getTag();
            if (object instanceof ChatAdapter.ChatHolder) {
                ChatAdapter.ChatHolder chatHolder = (ChatAdapter.ChatHolder) object;
                // Captured as a final local so the dialog's button callback can use it after this
                // method returns.
                final String chat_id = chatHolder.chat.getChat_id();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LifeCycleConsts.getActivity());
                alertDialog.setTitle(R.string.alert_remove_chat);
                alertDialog.setMessage(R.string.alert_remove_chat_message);
                alertDialog.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BeboApplication.getInstance().getJobManager().addJobInBackground(new RemoveChatJob(chat_id));
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                return true;
            } else if (object instanceof ChatAdapter.SystemMessageHolder) {
            }
            return false;
        }
    };

    /**
     * Builds a SystemMessagesLoader only for its own id and returns null for any other id. Results
     * go to adapter.updateSystemMessages, and a reset passes null to clear them.
     */
    private LoaderManager.LoaderCallbacks<List<SystemMessage>> systemMessageLoader = new LoaderManager.LoaderCallbacks<List<SystemMessage>>() {
        @Override
        public Loader<List<SystemMessage>> onCreateLoader(int i, Bundle bundle) {
            Loader loader = null;
            if (i == SystemMessagesLoader.TAG) {
                loader = new SystemMessagesLoader(LifeCycleConsts.getContext());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<SystemMessage>> listLoader, List<SystemMessage> system_message) {
            if (listLoader.getId() == SystemMessagesLoader.TAG) {
                if (adapter != null) {
                    adapter.updateSystemMessages(system_message);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<SystemMessage>> listLoader) {
            if (listLoader.getId() == SystemMessagesLoader.TAG) {
                adapter.updateSystemMessages(null);
            }
        }
    };

    /**
     * The same pattern for chats: ChatsLoader is built only for ChatsLoader.TAG, its results go to
     * adapter.updateChats, and a reset clears the list with null.
     */
    private LoaderManager.LoaderCallbacks<List<Chat>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<Chat>>() {
        @Override
        public Loader<List<Chat>> onCreateLoader(int i, Bundle bundle) {
            Loader loader = null;
            if (i == ChatsLoader.TAG) {
                loader = new ChatsLoader(LifeCycleConsts.getContext());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<Chat>> listLoader, List<Chat> chats) {
            if (listLoader.getId() == ChatsLoader.TAG) {
                if (adapter != null) {
                    adapter.updateChats(chats);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Chat>> listLoader) {
            if (listLoader.getId() == ChatsLoader.TAG) {
                adapter.updateChats(null);
            }
        }
    };

    @OnClick(R.id.quote_close)
    void quote_close() {
        // GONE removes the share panel from the layout entirely rather than just hiding it.
        aq.id(share_container).gone();
    }

    /**
     * With the flag unset this starts the Facebook login, and sharing then happens in
     * onLoginListener.onLogin. With the flag set it shares at once. The click is tracked on both
     * paths.
     */
    @OnClick(R.id.share_facebook)
    void share_facebook() {
        if (flagsModel.isToken_fb() == false) {
            SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance();
            mSimpleFacebook.login(onLoginListener);
        } else {
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
            shareQuote(AnalyticsEvent.FACEBOOK);
        }
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.FACEBOOK);
    }

    /**
     * There are three paths. If the flag is unset but an active session with a token exists, the
     * token is saved and the button is marked connected, with no share on this tap. If the flag is
     * unset and there is no session, login runs and its success saves, marks and shares, while a
     * failure is ignored. If the flag is set, it shares directly.
     */
    @OnClick(R.id.share_twitter)
    void share_twitter() {
        if (flagsModel.isToken_tw() == false) {
            Twitter twitter = Twitter.getInstance();
            TwitterCore twitterCore = twitter.core;
            TwitterSession session = twitterCore.getSessionManager().getActiveSession();
            if (session != null && session.getAuthToken() != null) {
                updateTwitterUserBasedOnSession();
                aq.id(share_twitter).image(R.drawable.twitter_connect_on);
                flagsModel.setToken_tw(true);
            } else {
                twitterCore.logIn(LifeCycleConsts.getActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        updateTwitterUserBasedOnSession();
                        aq.id(share_twitter).image(R.drawable.twitter_connect_on);
                        flagsModel.setToken_tw(true);
                        shareQuote(AnalyticsEvent.TWITTER);
                    }
                    @Override
                    public void failure(TwitterException e) {
                    }
                });
            }
        } else {
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            shareQuote(AnalyticsEvent.TWITTER);
        }
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.TWITTER);
    }

    /**
     * Needs an active session with an auth token. It sends the token and secret in an
     * UpdateUserJob for a user whose id is set to "me".
     */
    public void updateTwitterUserBasedOnSession() {
        final TwitterSession session = Twitter.getSessionManager().getActiveSession();
        final TwitterAuthToken authToken = session.getAuthToken();
        User user = new User();
        user.setUser_id("me");
        user.setToken_tw(new TwitterModel(authToken.token, authToken.secret));
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    /**
     * Login results that arrive through the bus. Success marks the button connected and saves the
     * session token, as the direct login path does, but does not share. Any other type is tracked
     * as a failure.
     */
    public void onEvent(TwitterEvent event) {
        if(event.getType() == TwitterEvent.SUCCESS) {
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            flagsModel.setToken_tw(true);
            updateTwitterUserBasedOnSession();
            Analytics.track(AnalyticsEvent.TWITTER, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
        } else {
            Analytics.track(AnalyticsEvent.TWITTER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
    }

    /**
     * With the flag unset it starts OAuth on the app object from SocialUtils, and the share
     * happens in onSuccess. With the flag set it shares immediately and sets the flag again.
     */
    @OnClick(R.id.share_instagram)
    void share_instagram() {
        if (flagsModel.isToken_ig() == false) {
            mApp = SocialUtils.getIgApp();
            mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
                @Override
                public void onSuccess() {
                    aq.id(share_instagram).image(R.drawable.instagram_connect_on);
                    flagsModel.setToken_ig(true);
                    updateUserIgToken(mApp.getAccessToken());
                    Analytics.track(AnalyticsEvent.INSTAGRAM, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
                    shareQuote(AnalyticsEvent.INSTAGRAM);
                }
                @Override
                public void onFail(String error) {
                    Analytics.track(AnalyticsEvent.INSTAGRAM, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
                }
            });
            mApp.authorize();
        } else {
            aq.id(share_instagram).image(R.drawable.instagram_connect_on);
            flagsModel.setToken_ig(true);
            shareQuote(AnalyticsEvent.INSTAGRAM);
        }
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.INSTAGRAM);
    }

    /**
     * Picasso refuses get() on the main thread, so the quote image is fetched in the background and
     * shared from the main thread. A failed fetch shares nothing.
     */
    private void shareQuote(final String network) {
        // The image URL is currentUser's quote data, passed in as params[0], so the user and the
        // quote must both be loaded when this is called.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    return Picasso.with(LifeCycleConsts.getContext()).load(params[0]).get();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // network is one of the analytics names passed by the share handlers. Any value
                // other than the Facebook or Twitter name takes the Instagram branch.
                if (network.equals(AnalyticsEvent.FACEBOOK)) {
                    SocialUtils.shareToFacebook(bitmap, currentUser.getShare_text().getHashtag_facebook());
                } else if (network.equals(AnalyticsEvent.TWITTER)) {
                    SocialUtils.shareToTwitter(bitmap, currentUser.getShare_text().getHashtag_twitter());
                } else {
                    SocialUtils.shareToInstagram(bitmap, currentUser.getShare_text().getHashtag_facebook());
                }
            }
        }.execute(currentUser.getQuote().getData());
    }

    /**
     * Queues a user update that carries only the Instagram token, with the user id set to "me".
     */
    public void updateUserIgToken(String token) {
        User user = new User();
        user.setUser_id("me");
        user.setToken_ig(token);
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    /**
     * Opens the edit-profile app with an empty bundle.
     */
    @OnClick(R.id.home_clothes_btn)
    void home_clothes_btn() {
        Bundle bundle = new Bundle();
        MainActivity.openApp(R.layout.app_edit_profile, bundle);
    }

    /**
     * Opens the web app named luv only when a Game row with that id is stored locally. Otherwise
     * the tap does nothing.
     */
    @OnClick(R.id.home_luv_img)
    void home_luv() {
        final String game_id = "luv";
        Game game = ChattyDao.getInstance().getGameDao().load(game_id);
        if(game != null) {
            Bundle bundle = new Bundle();
            bundle.putString("web_app_name", game_id);
            MainActivity.openApp(R.layout.app_web, bundle);
        }
    }

    /**
     * Enters status-editing mode: it shows the overlay, bubble and text, and swaps the button to a
     * checkmark so the next toggle_home_quote saves. The keyboard is raised last, on the quote
     * field.
     */
    private void enable_home_quote() {
        aq.id(overlay).visible();
        aq.id(quote_box_carrot).visible();
        aq.id(quote_text_container).visible();
        quote_text.setCursorVisible(true);
        home_quote.setImageResource(R.drawable.quote_checkmark);
        isHomeQuoteActive = true;
        DisplayHelper.showKeyboard(quote_text);
    }

    /**
     * Asks before discarding. Keep Editing leaves every state untouched. Discard hides the overlay
     * and keyboard, reloads the stored quote over the edits through setupQuoteForCurrentUser, and
     * leaves editing mode.
     */
    private void cancel_home_quote() {
        AlertDialog.Builder alert = new AlertDialog.Builder(LifeCycleConsts.getActivity());
        alert.setTitle("Discard Status");
        alert.setPositiveButton("Keep Editing", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                aq.id(overlay).gone();
                DisplayHelper.hideKeyboard(quote_text);
                setupQuoteForCurrentUser();
                quote_text.setCursorVisible(false);
                home_quote.setImageResource(R.drawable.home_quote);
                isHomeQuoteActive = false;
            }
        });
        AlertDialog dialog = alert.show();
        // Keeps the keyboard shown while the dialog is open, so it is still up if the user keeps
        // editing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Leaves editing mode and queues an UpdateQuoteJob with only the message set. Nothing here
     * redraws the header; onEvent(QuoteEvent) does that when an update for this user is posted.
     */
    private void processHomeQuote() {
        aq.id(overlay).gone();
        DisplayHelper.hideKeyboard(quote_text);
        quote_text.setCursorVisible(false);
        home_quote.setImageResource(R.drawable.home_quote);
        isHomeQuoteActive = false;
        String message = quote_text.getText().toString();

        Quote quote = new Quote();
        quote.setMessage(message);
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateQuoteJob(quote));

    }

    /**
     * Opens the same screen as home_clothes_btn, but is tracked as a status action.
     */
    void my_profile() {
        Bundle bundle = new Bundle();
        MainActivity.openApp(R.layout.app_edit_profile, bundle);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.SET_STATUS);
    }

    void find_friends() {
        Bundle bundle = new Bundle();
        MainActivity.openApp(R.layout.app_social_contacts, bundle);
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.NEW_MENU, AnalyticsEvent.FIND_FRIENDS);
    }

    void create_group() {
        Bundle bundle = new Bundle();
        bundle.putString(AppConsts.CREATE_GROUP_APP_CHAT_ID, null);
        MainActivity.openApp(R.layout.app_create_group, bundle);
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.NEW_MENU, AnalyticsEvent.GROUP);
    }

    /**
     * Builds the dialog body in code: an "@" label and a borderless username field, padded in dp
     * converted to pixels. OK queues a CreateChatJob with the trimmed text as the only username,
     * even when nothing was typed. The close event and the analytics are sent when the dialog
     * opens, not when the user confirms.
     */
    void add_username() {
        AlertDialog.Builder alert = new AlertDialog.Builder(LifeCycleConsts.getActivity());
        alert.setTitle("Add A Friend");

        LinearLayout linearLayout = new LinearLayout(LifeCycleConsts.getActivity());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding((int) DisplayHelper.pxFromDp(20), (int) DisplayHelper.pxFromDp(10), (int) DisplayHelper.pxFromDp(20), (int) DisplayHelper.pxFromDp(10));

        TextView atTextView = new TextView(LifeCycleConsts.getActivity());
        atTextView.setText("@");
        atTextView.setTextSize(23.0f);
        linearLayout.addView(atTextView);

        final EditText input = new EditText(LifeCycleConsts.getActivity());
        input.setPadding((int) DisplayHelper.pxFromDp(6), (int) DisplayHelper.pxFromDp(4), (int) DisplayHelper.pxFromDp(4), (int) DisplayHelper.pxFromDp(2));
        input.setTextSize(24.0f);
        input.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        input.setBackgroundColor(0);
        input.setHint("Friends Username");
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(input);
        alert.setView(linearLayout);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String username = input.getText().toString().trim();
                ArrayList<String> friend_names = new ArrayList<String>();
                friend_names.add(username);
                Chat chat = new Chat();
                chat.setUsernames(friend_names);
                BeboApplication.getInstance().getJobManager().addJobInBackground(new CreateChatJob(chat));
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog dialog = alert.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Focuses the field so the keyboard forced visible above types into it.
        input.requestFocus();
        ChattyEventBus.post(new AppEvent(AppEvent.CLOSE));
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.NEW_MENU, AnalyticsEvent.USER);
    }

    /**
     * Opens the SMS app with the user's invite text prefilled. It needs a login and a stored user
     * row, because both are dereferenced without checks.
     */
    void invite() {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        User user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
        Intent it = new Intent(Intent.ACTION_VIEW);
        // A bare "sms:" URI gives the message no recipient, so the user picks one.
        Uri uri = Uri.parse("sms:");
        it.setData(uri);
        it.putExtra("sms_body", user.getShare_text().getInvite_sms());
        LifeCycleConsts.getActivity().startActivity(it);
        ChattyEventBus.post(new AppEvent(AppEvent.CLOSE));
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.NEW_MENU, AnalyticsEvent.INVITE);
    }

    /**
     * Opens the web app named settings.
     */
    void settings() {
        Bundle bundle = new Bundle();
        bundle.putString("web_app_name", "settings");
        MainActivity.openApp(R.layout.app_web, bundle);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.SETTINGS);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Must come first, because every later step uses the bound views.
        ButterKnife.inject(this);
        aq = new AQuery(LifeCycleConsts.getActivity());
        // Registration lets the bus callbacks below receive events. onDetachedFromWindow undoes
        // it.
        ChattyEventBus.register(this);

        DisplayHelper.hideKeyboard(this);
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens, so the header
        // layout does not jump.
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        JobManager jobManager = BeboApplication.getInstance().getJobManager();
        adapter = new ChatAdapter();
        // Must run before setupQuoteForCurrentUser and updateUserDisplay, which both read
        // currentUser.
        setupCurrentUser();
        jobManager.addJobInBackground(new SyncHashtagsDiscoveredJob());
        chat_list.setAdapter(adapter);
        chat_list.setOnItemClickListener(onChatListClick);
        chat_list.setOnItemLongClickListener(onChatLongclick);

        // The listener passes the event to the EditText itself and returns true, so the box reacts
        // to touch only while no status is being edited. The first such touch collapses the header
        // and shows the cursor.
        search_box.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isHomeQuoteActive == false) {
                    v.onTouchEvent(event);
                    if (mHeaderVisible) {
                        setHeaderVisible(false);
                        search_box.setCursorVisible(true);
                    }
                }
                return true;
            }
        });
        // Hidden until the first touch so the idle search box shows no caret.
        search_box.setCursorVisible(false);



        // restartLoader reloads the chats on every attach, while initLoader reuses an existing
        // system-message loader. An exception is logged rather than thrown, so the lists simply
        // stay empty.
        try {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatsLoader.TAG, null, loaderCallbacks);
            LifeCycleConsts.getActivity().getLoaderManager().initLoader(SystemMessagesLoader.TAG, null, systemMessageLoader);
        } catch (Exception e) {
            BLog.get().Log(e);
        }
        Point size = DisplayHelper.getDisplaySize();
        width = size.x;
        height = (int) (size.x * 0.6f);
        // The overlay starts just below the quote image, so it dims the area under the header but
        // not the image.
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        overlayParams.setMargins(0, height, 0, 0);
        overlay.setLayoutParams(overlayParams);
        home_chatty.getLayoutParams().width = width;
        home_chatty.getLayoutParams().height = height;
        home_chatty_bg.getLayoutParams().width = width;
        home_chatty_bg.getLayoutParams().height = height;
        // Both listeners return false, so the touch still reaches the view after the mode switch.
        // On quote_text this lets the EditText place its cursor.
        quote_text_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isHomeQuoteActive == false) {
                    enable_home_quote();
                }
                return false;
            }
        });
        quote_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isHomeQuoteActive == false) {
                    toggle_home_quote();
                }
                return false;
            }
        });
        // Touching the image or the overlay while editing offers to discard the edit. Outside
        // editing mode these touches do nothing here.
        home_chatty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isHomeQuoteActive == true) {
                    cancel_home_quote();
                }
                return false;
            }
        });
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isHomeQuoteActive == true) {
                    cancel_home_quote();
                }
                return false;
            }
        });
        // Must follow the width and height assignment, because the image URL and Picasso's resize
        // use those values.
        setupQuoteForCurrentUser();
        updateUserDisplay();

        // Measured with UNSPECIFIED to get the header's full natural height before layout. The
        // list's top padding is set to that height so the first row starts below the header, and
        // the collapsed header keeps 85 dp.
        search_quote_container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        maxHeaderHeight = search_quote_container.getMeasuredHeight();
        minHeaderHeight = (int) DisplayHelper.pxFromDp(85);
        // The username starts transparent and fades in only as the header collapses.
        home_username.setAlpha(0f);
        chat_list.setPadding(0, maxHeaderHeight, 0, 0);
        chat_list.setOnScrollListener(mChatOnScrollListener);
        // The pre-draw listener applies any header change requested by setHeaderVisible.
        getViewTreeObserver().addOnPreDrawListener(mHeaderPreDrawListener);

        // Warn about a network error if the network is not available
        if(Misc.isNetworkAvailable(getContext()) == false) {
            Toast.makeText(getContext(), "Network Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the login once and then the user row for it. If the row is missing, a SyncLoggedInUser
     * job is queued and currentUser, flagsModel and share_text stay null. With no login, nothing
     * happens.
     */
    private void setupCurrentUser() {
        // load current user
        if(login == null)
            login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        if (login != null) {
            currentUser = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
            if (currentUser != null) {
                flagsModel = currentUser.getFlags();
                share_text = currentUser.getShare_text();
            } else {
                BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncLoggedInUser());
            }
        }
    }

    /**
     * Maps each menu item to its action. Unknown ids return false so the tap is not marked as
     * consumed, and the open itself is tracked.
     */
    @OnClick(R.id.home_menu)
    public void menu() {
        MainActivity.popupMenu(R.menu.add, home_menu, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_new_add_friend:
                        add_username();
                        break;

                    case R.id.menu_new_create_group:
                        create_group();
                        break;

                    case R.id.menu_new_invite:
                        invite();
                        break;

                    case R.id.menu_new_find_friends:
                        find_friends();
                        break;

                    case R.id.menu_new_my_profile:
                        my_profile();
                        break;

                    case R.id.menu_new_settings:
                        settings();
                        break;

                    case R.id.menu_logout:
                        logout();
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.NEW);
    }

    /**
     * On yes it logs out and closes the app through MainActivity; no just closes the dialog.
     */
    private void logout() {
        new AlertDialog.Builder(LifeCycleConsts.getActivity())
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Login.logout();
                        MainActivity.closeApp();
                    }
                })
                .setNegativeButton(android.R.string.no, null) .show();
    }

    /**
     * The first tap opens the editor and the second, shown as a checkmark, saves the status.
     */
    @OnClick(R.id.home_quote)
    void toggle_home_quote() {
        if (isHomeQuoteActive == true) {
            processHomeQuote();
        } else {
            enable_home_quote();
        }
    }

    /**
     * Time of the last user-search post. A new post goes out only when this is 0 or more than 750
     * ms have passed; for example, a post at 1000 ms blocks further posts until after 1750 ms.
     * Only search_box updates it, and processLiveRender just reads it.
     */
    private long mLastSearchMillis = 0;
    /**
     * One model object is reused for every post, so each search overwrites the query and request
     * id of the previous one.
     */
    private final SearchModel mSearchModel = new SearchModel();
    /**
     * One id per controller instance, sent with every search it posts.
     */
    private String mRequestID = Misc.uuid();

    /**
     * Posts the status text as a QUOTE search, and RESULT_QUOTE events handled below load their
     * image into the header. Because the bound watcher fires on setText, loading the stored quote
     * also posts here.
     */
    @OnTextChanged(R.id.quote_text)
    void processLiveRender(CharSequence text) {
        if (mLastSearchMillis == 0 || System.currentTimeMillis() - mLastSearchMillis > 750) {
            mSearchModel.setQuery(text.toString());
            mSearchModel.setReq_id(mRequestID);
            ChattyEventBus.post(new SearchEvent(SearchEvent.QUOTE, mSearchModel));
        }
    }

    @OnTextChanged(R.id.search_box)
    void search_box(CharSequence search) {
        // Empty text returns to normal: the header expands, search users are cleared and the
        // keyboard is hidden. The empty check skips the throttle, so clearing always takes effect.
        if(search.length() == 0) {
            currentState = STATE_NORMAL;
            setHeaderVisible(true);
            adapter.updateSearchUser(null);
            DisplayHelper.hideKeyboard(search_box);
        } else {
            // Typing "ab" quickly posts "a" and, within 750 ms, only filters locally for "ab",
            // because the bus post is throttled but the filter below is not.
            if (mLastSearchMillis == 0 || System.currentTimeMillis() - mLastSearchMillis > 750) {
                currentState = STATE_SEARCH;
                setHeaderVisible(false);
                mSearchModel.setQuery(search.toString());
                mSearchModel.setReq_id(mRequestID);
                ChattyEventBus.post(new SearchEvent(SearchEvent.USER, mSearchModel));
                mLastSearchMillis = System.currentTimeMillis();
            }
        }

        // Runs on every change, so the local filter stays in step with the text even when the bus
        // post is skipped.
        adapter.getFilter().filter(search.toString());
    }



    @OnClick(R.id.search_box_clear)
    void clearSearchBox() {
        // setText fires search_box with empty text, which already resets the state. The calls
        // after it repeat that reset and also hide the cursor.
        search_box.setText("");

        setHeaderVisible(true);
        adapter.updateSearchUser(null);
        search_box.setCursorVisible(false);
        DisplayHelper.hideKeyboard(search_box);
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it records the new value and flags a
     * pending pre-draw. For example, hiding the header makes the clear button VISIBLE, and showing
     * it makes the button INVISIBLE.
     */
    private void setHeaderVisible(boolean showHeader) {
        if (mHeaderVisible != showHeader) {
            mHeaderVisible = showHeader;
            mHeaderShouldPreDraw = true;
            int clearSearchBoxVisibility = (showHeader) ? View.INVISIBLE : View.VISIBLE;
            if(search_box_clear.getVisibility() != clearSearchBoxVisibility)
                search_box_clear.setVisibility(clearSearchBoxVisibility);
        }
    }

    /**
     * Starts true to match the expanded header that onAttachedToWindow lays out.
     */
    private boolean mHeaderVisible = true;
    private boolean mHeaderShouldPreDraw = false;

    /**
     * Loads the user's quote by id from the local database and does nothing without a user, quote
     * or image data. It rewrites the old image domain to the current one and appends the size only
     * to URLs on that domain, for example "&width=1080&height=648". The background URL uses the
     * avatar id. The bubble shows only for a non-empty message, preferring the HTML text.
     */
    private void setupQuoteForCurrentUser() {
        if (currentUser != null) {
            Quote quote = ChattyDao.getInstance().getQuoteDao().load(currentUser.getQuote_id());
            if (quote != null && quote.getData() != null) {
                String url = quote.getData().replace(Consts.old_image_domain, Consts.image_domain);
                if (url.contains(Consts.image_domain)) {
                    url += "&width=" + width + "&height=" + height;
                }
                // Cancelling first ensures a slower, older request cannot overwrite the image
                // loaded next. The background view is handled the same way.
                Picasso.with(LifeCycleConsts.getContext()).cancelRequest(home_chatty);
                Picasso.with(LifeCycleConsts.getContext()).load(url).centerCrop().resize(width, height).into(home_chatty);

                // user background image behind the quote
                String bg_url = "https://" + Consts.image_domain + "/image?hashtag_id=chat_default&av_bg_id=" + currentUser.getAvatar_id() + "&height=" + height + "&width=" + width;
                BLog.e("bg_url: " + bg_url);
                Picasso.with(LifeCycleConsts.getContext()).cancelRequest(home_chatty_bg);
                Picasso.with(LifeCycleConsts.getContext()).load(bg_url).centerCrop().resize(width, height).into(home_chatty_bg);

                if (quote.getMessage() != null && quote.getMessage().length() > 0) {
                    aq.id(quote_text_container).visible();
                    aq.id(quote_box_carrot).visible();
                    if (quote.getHtml() != null) {
                        // The image getter resolves inline images in the HTML. This setText also
                        // triggers processLiveRender through the bound watcher.
                        quote_text.setText(Html.fromHtml(quote.getHtml(), new UILImageGetter(quote_text, LifeCycleConsts.getContext(), currentUser.getAvatar_id()), null));
                    } else if (quote.getMessage() != null) {
                        quote_text.setText(quote.getMessage());
                    }
                    quote_text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                } else {
                    aq.id(quote_text_container).invisible();
                    aq.id(quote_box_carrot).invisible();
                }
            }
        }
    }

    /**
     * Undoes the bus registration and the pre-draw listener from onAttachedToWindow, and clears
     * the adapter's filter constraint.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChattyEventBus.unregister(this);
        getViewTreeObserver().removeOnPreDrawListener(mHeaderPreDrawListener);
        adapter.setFilterConstraint("");
        DisplayHelper.hideKeyboard(search_box);
    }

    /**
     * Chat, message and notification updates each restart the chat loader so the list rereads its
     * data.
     */
    public void onEventMainThread(NotificationEvent event) {
        if (event.getType() == NotificationEvent.UPDATE) {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatsLoader.TAG, null, loaderCallbacks);
        }
    }


    public void onEventMainThread(ChatEvent event) {
        if (event.getType() == ChatEvent.UPDATE || event.getType() == ChatEvent.UNREAD_COUNT) {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatsLoader.TAG, null, loaderCallbacks);
        }
    }

    public void onEventMainThread(MessageEvent event) {
        if (event.getType() == MessageEvent.UPDATE || event.getType() == MessageEvent.NEW_MESSAGE) {
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(ChatsLoader.TAG, null, loaderCallbacks);
        }
    }

    /**
     * Acts only on an update for the logged-in user. The header is refreshed on the UI thread, and
     * the system-message loader is restarted.
     */
    public void onEventMainThread(UserEvent event) {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        if (event.getType() == UserEvent.UPDATE && event.getUser() != null && event.getUser().getUser_id().equals(login.getUser_id())) {
            currentUser = event.getUser();
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserDisplay();
                    setupQuoteForCurrentUser();
                }
            });
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(SystemMessagesLoader.TAG, null, systemMessageLoader);
        }
    }

    /**
     * When luv is claimable, the outline pulses and the box rocks while the count hides. Otherwise
     * both animations are cleared, the plain button returns and the count shows. It does nothing
     * without a user.
     */
    private void updateUserDisplay() {
        if(currentUser != null) {
            home_username.setText(currentUser.getUsername());
            home_luv_count.setText(Integer.toString(currentUser.getAvailable_luv()));
            if (currentUser.getLuv_claimable()) {
                float luv_btn_size = getResources().getDimension(R.dimen.luv_btn_size);
                // The layout is the button size plus 5 dp. For example, a 100 px button on a
                // screen where 5 dp is 10 px gives a 110 px square.
                float luv_btn_outline_size = luv_btn_size + DisplayHelper.pxFromDp(5);
                // Scales from 1.0 to 1.145 and back every 350 ms around the point half the button
                // size in from the top left.
                ScaleAnimation anim_outline = new ScaleAnimation(1.0f, 1.145f, 1.0f, 1.145f, luv_btn_size / 2, luv_btn_size / 2);
                anim_outline.setRepeatMode(Animation.REVERSE);
                anim_outline.setRepeatCount(Animation.INFINITE);
                anim_outline.setDuration(350);
                anim_outline.start();
                home_luv_btn_outline.setAnimation(anim_outline);

                Drawable luv_box = getResources().getDrawable(R.drawable.home_luv_btn_box);
                // Rocks from -5 to 5 degrees around the drawable's intrinsic center, reversing
                // every 550 ms.
                RotateAnimation anim = new RotateAnimation(-5.0f, 5.0f, luv_box.getIntrinsicWidth() / 2, luv_box.getIntrinsicHeight() / 2);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(550);
                anim.start();
                home_luv_img.setAnimation(anim);
                home_luv_img.setImageDrawable(luv_box);
                home_luv_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_home_luv_btn_red));

                ViewGroup.LayoutParams params = home_luv_layout.getLayoutParams();
                params.width = (int) luv_btn_outline_size;
                params.height = (int) luv_btn_outline_size;
                home_luv_layout.setLayoutParams(params);
                home_luv_count.setVisibility(View.GONE);
                home_luv_bg.setVisibility(View.VISIBLE);
                home_luv_btn_outline.setVisibility(View.VISIBLE);
            } else {
                home_luv_img.setAnimation(null);
                home_luv_img.setImageDrawable(getResources().getDrawable(R.drawable.home_luv_btn));
                home_luv_btn_outline.setAnimation(null);
                home_luv_btn_outline.setVisibility(View.GONE);
                home_luv_count.setVisibility(View.VISIBLE);
                home_luv_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the user's quote in memory and redraws on the UI thread. Updates for other users'
     * quotes, and any while the user row is not loaded, are ignored.
     */
    public void onEvent(QuoteEvent event) {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        if (currentUser != null && event.getType() == QuoteEvent.UPDATE && event.getQuote() != null && event.getQuote().getUser_id().equals(login.getUser_id())) {
            currentUser.setQuote(event.getQuote());
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupQuoteForCurrentUser();
                }
            });
        }
    }

    /**
     * User results apply only in the search state, so late results after clearing do not refill
     * the list. A quote result replaces the header image using the same URL rules as
     * setupQuoteForCurrentUser.
     */
    public void onEventMainThread(SearchEvent e) {
        if (e.getType() == SearchEvent.RESULT_USER && currentState == STATE_SEARCH) {
            adapter.updateSearchUser(e.getSearchResultUserList());
        } else if (e.getType() == SearchEvent.RESULT_QUOTE) {
            SearchResultQuoteModel quoteModel = e.getSearchResultQuote();
            if (quoteModel.getData() != null) {
                String url = quoteModel.getData().replace(Consts.old_image_domain, Consts.image_domain);
                if (url.contains(Consts.image_domain)) {
                    url += "&width=" + width + "&height=" + height;
                }
                Picasso.with(LifeCycleConsts.getContext()).cancelRequest(home_chatty);
                Picasso.with(LifeCycleConsts.getContext()).load(url).centerCrop().resize(width, height).into(home_chatty);
            }
        }
    }

    /**
     * Full and collapsed header heights in pixels, set in onAttachedToWindow.
     */
    private int maxHeaderHeight;
    private int minHeaderHeight;

    /**
     * Slides the header up as the first row scrolls, clamped to the collapse range. For example,
     * with max 600 and min 255 the range is 345. A first-row top of 400 gives an offset of -200, a
     * quote alpha of about 0.42 and a username alpha of 0.58. A top of 100 clamps to -345 and
     * fully hides the quote.
     */
    private AbsListView.OnScrollListener mChatOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(visibleItemCount != 0) {
                int extraPadding = -1 * (maxHeaderHeight - chat_list.getChildAt(0).getTop());
                if (extraPadding * -1 > maxHeaderHeight - minHeaderHeight) {
                    extraPadding = (maxHeaderHeight - minHeaderHeight) * -1;
                }
                search_quote_container.setTranslationY(extraPadding);
                float alpha = (1 - (extraPadding * -1 / (float) (maxHeaderHeight - minHeaderHeight)));
                if (alpha > 1) {
                    alpha = 1;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                quote_container.setAlpha(alpha);
                home_username.setAlpha(1-alpha);
            }
        }
    };

    /**
     * Applies a pending header change once. It shifts the list's top padding by the collapse
     * range, scrolls back to the top when showing, and animates the header offset and fades. The
     * scroll listener is detached during the change and reattached only when the header is shown,
     * so scrolling does not move the header while searching. Returning true lets the frame draw.
     */
    private final ViewTreeObserver.OnPreDrawListener mHeaderPreDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mHeaderShouldPreDraw) {
                        int extraPadding = maxHeaderHeight - minHeaderHeight;
                        float alpha = 1.0f;
                        chat_list.setOnScrollListener(null);
                        chat_list.setPadding(chat_list.getPaddingLeft(),
                                mHeaderVisible ? (chat_list.getPaddingTop() + extraPadding) : (chat_list.getPaddingTop() - extraPadding),
                                chat_list.getPaddingRight(),
                                chat_list.getPaddingBottom());
                        if (mHeaderVisible) {
                            // Posted so the scroll runs after the new padding has been laid out.
                            chat_list.post(new Runnable() {
                                @Override
                                public void run() {
                                    chat_list.smoothScrollToPositionFromTop(-1, chat_list.getPaddingTop(), 600);
                                }
                            });
                        }
                        if (mHeaderVisible) {
                            quote_container.setAlpha(1.0f);
                        }
                        search_quote_container.animate()
                                .alpha(1.0f)
                                .translationY((mHeaderVisible) ? (0) : (-extraPadding));

                        home_username.animate()
                                .alpha((mHeaderVisible) ? (0) : (1));

                        quote_container.animate()
                                .alpha((mHeaderVisible) ? (alpha) : (0));
                        if (mHeaderVisible) {
                            chat_list.setOnScrollListener(mChatOnScrollListener);
                        }
                        mHeaderShouldPreDraw = false;
                    }
                    return true;
                }
            };


    private boolean listIsAtTop(ListView listView)   {
        return (listView.getChildCount() == 0) || (listView.getChildAt(0).getTop() == 0);
    }
}
