/*
 * A full-screen panel where the logged-in user links Facebook, Twitter and Instagram accounts.
 * When it is attached, it binds its views, registers on the event bus, loads the stored user, and
 * sets each network's icon and the continue button from that user's FlagsModel. A share click
 * either starts that network's login or, if the flag is already set, only redraws the icon. A
 * successful login sets the flag, re-evaluates the continue button and queues an UpdateUserJob
 * that carries the new token. flagsModel and aq are assigned only in onAttachedToWindow, so clicks
 * and callbacks rely on the view having been attached first.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.TwitterEvent;
import com.solnelix.bebo.Jobs.UpdateUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.FlagsModel;
import com.solnelix.bebo.Models.ShareTextModel;
import com.solnelix.bebo.Models.TwitterModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.SocialUtils;
import com.solnelix.bebo.Views.NativeAppView;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import instagram.InstagramApp;

public class SocialContactsApp extends NativeAppView {

    /**
     * Passed as the screen label in every Analytics.track call in this class.
     */
    public static String TAG = "SOCIAL_CONTACTS_APP";

    /**
     * Filled by ButterKnife.inject in onAttachedToWindow and set back to null by the injector's
     * reset.
     */
    @InjectView(R.id.app_contacts_body) RelativeLayout app_contacts_body;
    @InjectView(R.id.share_facebook) ImageView share_facebook;
    @InjectView(R.id.share_twitter) ImageView share_twitter;
    @InjectView(R.id.share_instagram) ImageView share_instagram;
    @InjectView(R.id.btn_continue) View btn_continue;

    /**
     * Per-network connection flags taken from the stored user. The click handlers read them, and
     * the login callbacks change them in place.
     */
    private FlagsModel flagsModel;

    private User user;
    /**
     * Built from the current activity on attach and used to swap icons and to toggle the continue
     * button.
     */
    private AQuery aq;
    private ShareTextModel share_text;
    /**
     * Kept as a field so that onSuccess can read the access token from the same instance that ran
     * authorize.
     */
    private InstagramApp mApp;

    public SocialContactsApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick(R.id.share_facebook)
    void share_facebook() {
        // check if already connected 
        if ( ! flagsModel.isToken_fb()) {
            // The outcome arrives in onLoginListener, which sets the flag and stores the token.
            SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
            simpleFacebook.login(onLoginListener);
        } else {
            // The flag is already set, so only the icon is redrawn and no login is started.
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
        }

        // Tracked on every click, in either branch, before any login result arrives.
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.FACEBOOK);
    }

    @OnClick(R.id.share_twitter)
    void share_twitter() {
        // check if already connected
        if ( ! flagsModel.isToken_tw()) {
             final Twitter twitter = Twitter.getInstance();
             // There are three paths: flag unset and no session token leads to an interactive
             // login, flag unset with a session token reuses that token, and flag set only redraws
             // the icon.
             TwitterSession active_session = twitter.core.getSessionManager().getActiveSession();
           
             // log in only when there is no session holding a token yet
             if (active_session == null || active_session.getAuthToken() == null ) {

                // logIn needs an Activity, which LifeCycleConsts supplies. The empty failure
                // callback leaves the icon and flag unchanged.
                twitter.core.logIn(LifeCycleConsts.getActivity(), new Callback<TwitterSession>() {

                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        // The session is now active, so updateTwitterUserBasedOnSession can read
                        // its token.
                        updateTwitterUserBasedOnSession();
                        aq.id(share_twitter).image(R.drawable.twitter_connect_on);
                        flagsModel.setToken_tw(true);
                        setNextButton();
                    }

                    @Override
                    public void failure(TwitterException e) {

                    }
                });
            } else {
                // already have token
                updateTwitterUserBasedOnSession();
                 // This mirrors the login success path without prompting the user again.
                 aq.id(share_twitter).image(R.drawable.twitter_connect_on);
                 flagsModel.setToken_tw(true);
                 setNextButton();
            }

        } else {
            // The continue button is re-evaluated even though the flag was already set.
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            setNextButton();
        }
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.TWITTER);
    }

    /**
     * Assumes an active session that holds a token. Every caller here reaches it only after a
     * login success or after finding a token in the session.
     */
    public void updateTwitterUserBasedOnSession() {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        TwitterAuthToken authToken = session.getAuthToken();

        final User user = new User();
        user.setUser_id("me");
        // Token and secret go into a TwitterModel on a user carrying only the id "me" and this
        // token.
        user.setToken_tw(new TwitterModel(
                authToken.token,
                authToken.secret
        ));
        // The job runs in the background; this method returns without waiting for the update.
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    /**
     * Receives TwitterEvent from the bus while registered, between attach and detach. Success does
     * what the login callback does and also tracks the outcome.
     */
    public void onEvent(TwitterEvent event) {
        if (event.getType() == TwitterEvent.SUCCESS) {
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            flagsModel.setToken_tw(true);
            setNextButton();
            updateTwitterUserBasedOnSession();
            Analytics.track(AnalyticsEvent.TWITTER, TAG, AnalyticsEvent.SUCCESS);
        } else {
            Analytics.track(AnalyticsEvent.TWITTER, TAG, AnalyticsEvent.FAILED);
        }
    }

    @OnClick(R.id.share_instagram)
    void share_instagram() {
        // check if already connected
        if ( ! flagsModel.isToken_ig()) {
            // The listener is set before authorize so that the OAuth result reaches this view.
            mApp = SocialUtils.getIgApp();
            mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
                @Override
                public void onSuccess() {
                    aq.id(share_instagram).image(R.drawable.instagram_connect_on);
                    flagsModel.setToken_ig(true);
                    setNextButton();
                    // The token is read from mApp only after authorization has succeeded.
                    updateUserIgToken(mApp.getAccessToken());
                    Analytics.track(AnalyticsEvent.INSTAGRAM, TAG, AnalyticsEvent.SUCCESS);
                }

                @Override
                public void onFail(String error) {
                    Analytics.track(AnalyticsEvent.INSTAGRAM, TAG, AnalyticsEvent.FAILED);
                }
            });
            mApp.authorize();
        } else {
            // The flag is already true here, so this branch only redraws the icon and re-checks
            // the continue button.
            aq.id(share_instagram).image(R.drawable.instagram_connect_on);
            flagsModel.setToken_ig(true);
            setNextButton();
        }
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.INSTAGRAM);
    }

    /**
     * Sends a user with id "me" and only the Instagram token, so the job carries just that change.
     */
    public void updateUserIgToken(String accessToken) {
        User user = new User();
        user.setUser_id("me");
        user.setToken_ig(accessToken);
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }


    @OnClick(R.id.btn_continue) void btn_continue() {
        // Opens the find-friends layout with an empty Bundle.
        MainActivity.openApp(R.layout.app_find_friends_final, new Bundle());
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);
    }

    @OnClick(R.id.btn_close) void btn_close() {
        MainActivity.closeApp();
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CLOSE);
    }


    /**
     * Only onLogin changes state. Permission refusal, exception and failure each only track
     * FAILED, and onThinking does nothing.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
            flagsModel.setToken_fb(true);
            setNextButton();
            SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
            // The access token is read from the SimpleFacebook session that the login just opened.
            String access_token = simpleFacebook.getSession().getAccessToken();
            final User user = new User();
            user.setToken_fb(access_token);
            BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));

            Analytics.track(AnalyticsEvent.FACEBOOK, TAG, AnalyticsEvent.SUCCESS);
        }


        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            Analytics.track(AnalyticsEvent.FACEBOOK, TAG, AnalyticsEvent.FAILED);
        }

        @Override
        public void onThinking() {
        }

        @Override
        public void onException(Throwable throwable) {
            Analytics.track(AnalyticsEvent.FACEBOOK, TAG, AnalyticsEvent.FAILED);
        }

        @Override
        public void onFail(String reason) {
            Analytics.track(AnalyticsEvent.FACEBOOK, TAG, AnalyticsEvent.FAILED);
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding must come before the touch listener and the icon updates below, which use the
        // injected fields; onFinishInflate does no binding.
        ButterKnife.inject(this);
        // Needed for onEvent to receive TwitterEvent; onDetachedFromWindow unregisters it.
        ChattyEventBus.register(this);
        aq = new AQuery(LifeCycleConsts.getActivity());

        // Returning true consumes every touch on the body, so it does not fall through to views
        // behind the panel.
        app_contacts_body.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // swallow events
            }
        });

        // Loads the full stored user by the logged-in user's id, and the flags used throughout
        // come from that record.
        user = ChattyDao.getInstance().getUserDao().load(Login.getLoggedInUser(LifeCycleConsts.getContext()).getUser_id());
        flagsModel = user.getFlags();
        share_text = user.getShare_text();
        // set connection status for each social media
        if (flagsModel.isToken_fb())
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
        if (flagsModel.isToken_tw())
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
        if (flagsModel.isToken_ig())
            aq.id(share_instagram).image(R.drawable.instagram_connect_on);
        // Sets the continue button's initial visibility from the loaded flags.
        setNextButton();
    }

    /**
     * Shows continue if any one of the three flags is true. For example, only Twitter set gives
     * visible, and all three false gives invisible, which hides the button but keeps its space in
     * the layout.
     */
    private void setNextButton() {
        if (  flagsModel.isToken_fb() ||
                flagsModel.isToken_tw() ||
                flagsModel.isToken_ig() ) {
            aq.id(btn_continue).visible();
        } else {
            aq.id(btn_continue).invisible();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the register call in onAttachedToWindow, so events stop once the view is
        // detached.
        ChattyEventBus.unregister(this);
    }
}
