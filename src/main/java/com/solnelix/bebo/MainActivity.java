/*
 * Hosts the app's screen navigation: a FlowBundler restores an AppFlow in onCreate,
 * getSystemService hands it out, onSaveInstanceState saves it, and Flow calls go() to show each
 * screen in app_body and record currentScreen. On every resume it re-registers LifeCycleConsts and
 * the event bus, reads a one-shot chat_id extra, and checkLogin queues sync jobs and picks the
 * screen by login state. Static fields keep one popup menu and one overlay app view for the whole
 * process, opened and closed through popupMenu, openApp and closeApp. onActivityResult passes
 * results to Facebook and turns Twitter and image chooser results into bus events.
 */
package com.solnelix.bebo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.facebook.AppEventsLogger;
import com.google.gson.Gson;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.AppEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.GcmEvent;
import com.solnelix.bebo.Events.ImageChooserEvent;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.Events.TwitterEvent;
import com.solnelix.bebo.Flow.GsonParcer;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Flow.appflow.FlowBundler;
import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.Flow.screenswitcher.FrameScreenSwitcherView;
import com.solnelix.bebo.Gcm.GcmIntentService;
import com.solnelix.bebo.Jobs.GcmJob;
import com.solnelix.bebo.Jobs.SyncArtJob;
import com.solnelix.bebo.Jobs.SyncChatsJob;
import com.solnelix.bebo.Jobs.SyncEmojisJob;
import com.solnelix.bebo.Jobs.SyncGameJob;
import com.solnelix.bebo.Jobs.SyncLoggedInUser;
import com.solnelix.bebo.Jobs.SyncNotificationsJob;
import com.solnelix.bebo.Jobs.SyncPosesJob;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.Screens.SplashScreen;
import com.solnelix.bebo.Services.MessageSocketService;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Views.NativeAppView;
import com.solnelix.bebo.Views.ToastView;
import com.path.android.jobqueue.JobManager;
import com.sromku.simple.fb.SimpleFacebook;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import flow.Backstack;
import flow.Flow;

import net.hockeyapp.android.UpdateManager;

import org.xwalk.core.XWalkPreferences;

public class MainActivity extends Activity implements Flow.Listener {

    /**
     * Null until go() first runs on this instance; checkLogin and onBackPressed use null to mean
     * no screen has been drawn yet.
     */
    private Screen currentScreen;
    @InjectView(R.id.app_body)
    FrameScreenSwitcherView app_body;
    @InjectView(R.id.app_view)
    RelativeLayout app_view;
    @InjectView(R.id.main_activity)
    RelativeLayout main_activity;
    @InjectView(R.id.toast)
    ToastView toast;

    /* View Globals */
    private static NativeAppView app;
    /**
     * Static, so it outlives any one activity; popupMenu dismisses the previous menu before
     * showing a new one, and onDestroy closes it.
     */
    private static PopupMenu popup;
    private static String active_chat_id = null;

    /* Getters and Setters */
    public static NativeAppView getApp() {
        return app;
    }

    /**
     * closeApp only removes views when app is non-null, so setting null here leaves any inflated
     * app view in place.
     */
    public static void setApp(NativeAppView app) {
        MainActivity.app = app;
    }

    public static String getActive_chat_id() {
        return active_chat_id;
    }

    public static void setActive_chat_id(String chat_id) {
        active_chat_id = chat_id;
    }

    private AppFlow appFlow;
    /**
     * Seeded with a new SplashScreen, this activity (which implements Flow.Listener) and a
     * Gson-backed parceler used to save and restore the backstack.
     */
    private final FlowBundler flowBundler =
            new FlowBundler(new SplashScreen(), this, new GsonParcer<>(new Gson()));
    private AQuery aq;
    private SimpleFacebook mSimpleFacebook;
    private String chat_id = null;

    ////////////////////////////////////////////////////////////////////////////////
    // Public Functions
    ////////////////////////////////////////////////////////////////////////////////
    public static void syncJobs (Login login) {
        // Art, game, emoji and pose syncs are queued on every call; the socket service and the
        // user, chat, notification and GCM jobs only with a non-null login. onCreate calls this
        // with null and checkLogin calls it on each resume, so the shared jobs are queued again
        // every time.
        JobManager jobManager = BeboApplication.getInstance().getJobManager();

        // Call syncs with no login
        jobManager.addJobInBackground(new SyncArtJob());
        jobManager.addJobInBackground(new SyncGameJob());

        // Logged in only
        if (login != null) {
            // Start the message socket service
            Intent intent = new Intent(LifeCycleConsts.getActivity(), MessageSocketService.class);
            // onPause stops this service, and the next resume starts it again if a login is still
            // found.
            intent.putExtra("access_token", login.getAccess_token());
            intent.putExtra("user_id", login.getUser_id());
            LifeCycleConsts.getActivity().startService(intent);

            jobManager.addJobInBackground(new SyncLoggedInUser());

            jobManager.addJobInBackground(new SyncChatsJob());
            jobManager.addJobInBackground(new SyncNotificationsJob());
            jobManager.addJobInBackground(new GcmJob());
        }

        // Call SyncEmojiJob every time
        jobManager.addJobInBackground(new SyncEmojisJob());
        jobManager.addJobInBackground(new SyncPosesJob());
    }

    /////////////////////////////
    // PopupMenu
    ////////////////////////////
    public static PopupMenu popupMenu(int menu, View v, PopupMenu.OnMenuItemClickListener clickListener) {
        // Dismissing the old menu first means a second call replaces the first menu instead of
        // stacking another on screen.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        popup = new PopupMenu(LifeCycleConsts.getContext(), v);
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        popup.setOnMenuItemClickListener(clickListener);
        popup.show();
        return popup;
    }

    //////////////////////////////
    // App Popups
    //////////////////////////////
    public static void openApp (int app_layout, Bundle args) {
        openApp(app_layout, args, false);
    }
    public static void openApp (int app_layout, Bundle args, boolean overlay) {

        // With overlay true the earlier app view stays inside app_view and only the static app
        // field moves to the new one.
        if (!overlay) {
            closeApp();
        }

        try {
            app = (NativeAppView) LifeCycleConsts.getLayoutInflater().inflate(app_layout, null);
            app.setTag(args);
            RelativeLayout app_view = (RelativeLayout) LifeCycleConsts.getActivity().findViewById(R.id.app_view);
            // When no app_view is found, app stays assigned although nothing was added, so
            // onBackPressed will still treat an app as open.
            if (app_view != null) {
                app_view.addView(app);
                app_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Inflation or cast failures are only logged; callers get no signal.
            BLog.get().Log(e);
        }
    }

    public static void closePopupMenu () {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static void closeApp () {
        if (app != null) {
            final RelativeLayout app_view = (RelativeLayout) LifeCycleConsts.getActivity().findViewById(R.id.app_view);

            if (app_view != null) {
                // View removal is posted to the UI thread, but app is cleared at once, before the
                // views actually go.
                LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        app_view.removeAllViews();
                        app_view.setVisibility(View.GONE);
                    }
                });
            }

            app = null;
        }

        ChattyEventBus.post(new AppEvent(AppEvent.CLOSE));
    }

    public static void toast(int layout, int offset, int anchor_type) {
        MainActivity activity = LifeCycleConsts.getActivity();
        if (activity.toast != null) {
            activity.toast.show(layout, offset, anchor_type);
        }
    }

    public FlowBundler getFlowBundler() {
        return flowBundler;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleFacebook.initialize(this);
        // appFlow exists before setContentView inflates the layout, so views inflated there can
        // already reach it through getSystemService.
        appFlow = flowBundler.onCreate(savedInstanceState);

        // Remote Debugger
        if (!"prod".equals("prod")) {
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
        }

        // Load View
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        aq = new AQuery(this);

       // LifeCycleConsts init
        LifeCycleConsts.init(this);
        ChattyEventBus.register(this);

        // Init Datebase
        ChattyDao.getInstance(getApplicationContext());
        // Sync our API Data
        syncJobs(null);

        // Check for Updates from HockeyApp
        checkForUpdates();
    }

    @Override
    public Object getSystemService(String name) {
        Object service;

        // Before onCreate assigns appFlow, a lookup by the AppFlow service name returns null; all
        // other names go to the default lookup.
        if (AppFlow.isAppFlowSystemService(name)) {
            service = appFlow;
        } else {
            service = super.getSystemService(name);
        }

        return service;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        flowBundler.onSaveInstanceState(outState);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // HockeyApp Update Manager
    ////////////////////////////////////////////////////////////////////////////////
    private void checkForUpdates() {
        UpdateManager.register(this, Consts.HOCKEY_APP_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so storing the new intent lets it read a chat_id from
        // the latest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.chat_id = null;
        this.isVisible = true;

        // LifeCycleConsts init
        LifeCycleConsts.init(this);
        ChattyEventBus.register(this);

        // Facebook
        AppEventsLogger.activateApp(this);
        // Only set here, so onActivityResult skips Facebook handling until the first resume.
        mSimpleFacebook = SimpleFacebook.getInstance();

        // Look for Active Chat ID
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("chat_id")) {
            this.chat_id = getIntent().getExtras().getString("chat_id");
            // Removing the extra stops a later resume with the same intent from reopening that
            // chat.
            getIntent().removeExtra("chat_id");
        } else {
            this.chat_id = null;
        }

        // Login Check
        checkLogin();

        // Clear GCM Notifications
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the app's notifications and GcmIntentService's state each time the activity comes
        // to the foreground.
        nMgr.cancelAll();
        GcmIntentService.clear();

        // Analytics
        Analytics.onResume();
    }

    private void checkLogin() {
        // Logged in with a pending chat_id goes to that MessageScreen; from a splash screen it
        // goes to HomeScreen(true); otherwise the backstack top is redrawn only if go() has not
        // run yet. Logged out, a new SplashScreen replaces the stack in those two cases; a
        // logged-out user on an already drawn non-splash screen stays put.
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

        // Sync Jobs
        syncJobs(login);

        // Clear back stack when finding login
        Backstack backstack = AppFlow.get(this).getBackstack();
        Screen screen =  (Screen) backstack.current().getScreen();

        if (login != null) {
            if (this.chat_id != null) {
                Bundle args = new Bundle();
                args.putString("chat_id", this.chat_id);
                AppFlow.get(this).replaceTo(new MessageScreen(this.chat_id));
            } else {
                if (screen.getName().equals(SplashScreen.class.getName())) {
                    AppFlow.get(this).replaceTo(new HomeScreen(true));
                } else if (currentScreen == null) {
                    // A backstack restored after the activity was recreated is drawn here.
                    AppFlow.get(this).replaceTo(screen);
                }
            }
        } else {
            if (screen.getName().equals(SplashScreen.class.getName())) {
                AppFlow.get(this).replaceTo(new SplashScreen());
            } else if (currentScreen == null) {
                AppFlow.get(this).replaceTo(new SplashScreen());
            }
        }
    }

    private boolean isVisible;
    @Override
    protected void onPause() {
        super.onPause();

        // Facebook
        AppEventsLogger.deactivateApp(this);
        this.isVisible = false;

        ChattyEventBus.unregister(this);
        Analytics.onPause();

        Intent intent = new Intent(LifeCycleConsts.getActivity(), MessageSocketService.class);
        // The socket service started by syncJobs stops whenever the activity leaves the
        // foreground.
        stopService(intent);

        // Hide Keyboard
        DisplayHelper.hideKeyboard(app_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeApp();
        closePopupMenu();
        Analytics.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Event Bus
    ////////////////////////////////////////////////////////////////////////////////
    public void onEvent (GcmEvent event) {
    }

    public void onEvent (MessageEvent event) {
    }
    ////////////////////////////////////////////////////////////////////////////////
    // OnClick Handlers
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys always adjust the music stream, showing the system volume UI, and report the
        // key as handled; other keys get the default handling.
        boolean handled = true;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                );
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                );
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

        // Back closes an open app view first, then offers the event to app_body. If neither takes
        // it, a logged-in user with a token on, say, MessageScreen is sent to a new HomeScreen and
        // leaves the activity only from HomeScreen; logged-out users, or no drawn screen, get the
        // default back action.
        if (app != null) {
            closeApp();
        } else {
            if (!app_body.onBackPressed()) {
                if (currentScreen != null && login != null && login.getAccess_token() != null) {
                    if (currentScreen instanceof HomeScreen) {
                        super.onBackPressed();
                    } else {
                        AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Flow.Listener Interface
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void go(Backstack backstack, Flow.Direction direction, Flow.Callback callback) {
        Screen screen = (Screen) backstack.current().getScreen();
        this.currentScreen = screen;
        app_body.showScreen(screen, direction, callback);
        // The analytics name is the last dot segment, lowercased, with every "screen" removed:
        // com.solnelix.bebo.Screens.MessageScreen gives "MessageScreen", then "messagescreen",
        // then "message".
        String[] split_screen = currentScreen.getName().split("\\.");
        String screen_name = split_screen[split_screen.length - 1].toLowerCase().replace("screen", "");
        Analytics.track(AnalyticsEvent.SCREEN, AnalyticsEvent.ENTER, screen_name );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSimpleFacebook != null) {
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Twitter Request
        if (requestCode == 140 && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();

            // Build TwitterSession
            long user_id = extras.getLong("user_id");
            String screen_name = extras.getString("screen_name");
            String tk = extras.getString("tk");
            String ts = extras.getString("ts");
            TwitterAuthToken twitterAuthToken = new TwitterAuthToken(tk, ts);
            TwitterSession twitterSession = new TwitterSession(twitterAuthToken, user_id, screen_name);
            // Save TwitterSession
            Twitter.getInstance().core.getSessionManager().setActiveSession(twitterSession);
            ChattyEventBus.post(new TwitterEvent(TwitterEvent.SUCCESS));
        }

        // Image Chooser
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results with these two request codes reach the bus, carrying the
            // original data intent.
            if (requestCode == 300 || requestCode == 294) {
                ChattyEventBus.post(new ImageChooserEvent(ImageChooserEvent.RESULT_OK, requestCode, data));
            }
        }
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Overriding what go() recorded changes how checkLogin and onBackPressed decide.
     */
    public void setCurrentScreen(Screen currentScreen) {
        this.currentScreen = currentScreen;
    }
}
