/*
 * Shows the user's avatar and lets them share its image to Twitter, Instagram or Facebook, or move
 * on to the home screen. On attach it binds the views, registers on ChattyEventBus and starts
 * ShareViewTask. That task loads the logged-in user, the user's share texts and the current
 * ShareScreen's avatar, then renders the avatar. Each share button logs in through its SDK when
 * needed, then posts the rendered bitmap with the matching text, queues an UpdateUserJob carrying
 * the new token, switches the button to its connect_on image and reveals the continue button.
 * Clicks and login outcomes are reported to Analytics.
 */
package com.solnelix.bebo.ViewControllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.TwitterEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Jobs.UpdateUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.ShareTextModel;
import com.solnelix.bebo.Models.TwitterModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.ShareScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.SocialUtils;
import com.solnelix.bebo.Views.ChattyView;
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

public class ShareViewController extends RelativeLayout {
    /**
     * Used as the screen label in the analytics calls below.
     */
    private static String TAG = "SHARE_VIEW";
    /**
     * Written by ShareViewTask on a background thread and read in its onPostExecute.
     */
    private Avatar avatar;
    /**
     * Filled by ShareViewTask; every share path reads the per-network text from it, so sharing
     * depends on that task having finished.
     */
    private ShareTextModel share_text;
    /**
     * Kept in a field so the success callback can read the access token from the same client that
     * authorized.
     */
    private InstagramApp mApp;
    /**
     * Created in onAttachedToWindow; the handlers use it to swap button images and show the
     * continue view.
     */
    private AQuery aq;
    private User user;

    @InjectView(R.id.share_twitter)
    ImageView share_twitter;
    @InjectView(R.id.share_instagram)
    ImageView share_instagram;
    @InjectView(R.id.share_facebook)
    ImageView share_facebook;
    @InjectView(R.id.share_continue)
    View share_continue;
    @InjectView(R.id.share_chatty)
    ChattyView share_chatty;


    /**
     * skip and share_continue perform the same navigation and differ only in the analytics label.
     */
    @OnClick(R.id.skip)
    void skip(){
        AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.SKIP);
    }

    @OnClick(R.id.share_continue)
    void share_continue(){
        AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);
    }

    @OnClick(R.id.share_instagram)
    void share_instagram(){
        mApp = SocialUtils.getIgApp();
        // The listener is set before authorize() so that this authorization's outcome reaches it.
        mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                // On success the button is marked connected before sharing, so the UI updates even
                // while the share is in progress.
                aq.id(share_instagram).image(R.drawable.instagram_connect_on);
                aq.id(share_continue).visible();
                Bitmap avatarImage = getCurrentAvatarImage();
                SocialUtils.shareToInstagram(avatarImage, share_text.getAvatar_instagram());
                // The token is read only after a successful authorization and is stored through a
                // background job.
                updateUserIgToken(mApp.getAccessToken());
                Analytics.track(AnalyticsEvent.INSTAGRAM, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
            }

            @Override
            public void onFail(String error) {
                Analytics.track(AnalyticsEvent.INSTAGRAM, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
            }
        });
        mApp.authorize();
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.INSTAGRAM);
    }

    @OnClick(R.id.share_twitter)
    void share_twitter(){
        // Share right away when a session is already active, otherwise log in first.
        Twitter twitter = Twitter.getInstance();
        TwitterSession session = twitter.core.getSessionManager().getActiveSession();
        // A session without an auth token is treated as logged out and goes through login.
        if(session != null && session.getAuthToken() != null){
            //Sharing
            SocialUtils.shareToTwitter(getCurrentAvatarImage(), share_text.getAvatar_twitter());

            // Store the Twitter token on the user
            updateTwitterUserBasedOnSession();

            // Mark Twitter as connected
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            aq.id(share_continue).visible();

        }else{
            // The failure callback is empty, so a failed or cancelled login leaves the screen
            // unchanged and records no analytics event.
            TwitterCore core = twitter.core;
            core.logIn(LifeCycleConsts.getActivity(),
                new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        //Sharing
                        SocialUtils.shareToTwitter(getCurrentAvatarImage(), share_text.getAvatar_twitter());

                        // Store the Twitter token on the user
                        updateTwitterUserBasedOnSession();

                        // Mark Twitter as connected
                        aq.id(share_twitter).image(R.drawable.twitter_connect_on);
                        aq.id(share_continue).visible();
                    }

                    @Override
                    public void failure(TwitterException e) {
                    }

                });

        }
        // The click is tracked in both branches, before any asynchronous login has finished.
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.TWITTER);
    }

    /**
     * This one listener instance serves every Facebook tap. Refused permissions, exceptions and
     * failures are all recorded as the same FAILED event, and onThinking does nothing.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {

        @Override
        public void onLogin() {
            aq.id(share_facebook).image(R.drawable.facebook_connect_on);
            aq.id(share_continue).visible();

            SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance();
            // The token is read from the SDK's session at the moment login completes, then queued
            // for upload before the share is posted.
            String accessToken = mSimpleFacebook.getSession().getAccessToken();
            User user = new User();
            user.setToken_fb(accessToken);
            BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));

            Bitmap avatarImage = getCurrentAvatarImage();
            SocialUtils.shareToFacebook(avatarImage, share_text.getAvatar_facebook());

            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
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
        public void onFail(String reason) {
            Analytics.track(AnalyticsEvent.FACEBOOK, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
    };


    @OnClick(R.id.share_facebook)
    void share_facebook(){
        SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
        // The login result arrives through onLoginListener; this method itself only starts the
        // login and records the click.
        simpleFacebook.login(onLoginListener);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.FACEBOOK);
    }


    public ShareViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }





    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // inject must run first, because the lines below use share_chatty and the click handlers
        // depend on the bound fields.
        ButterKnife.inject(this);
        // Pairs with unregister in onDetachedFromWindow; while the view is registered, onEvent
        // receives TwitterEvents.
        ChattyEventBus.register(this);
        aq = new AQuery(LifeCycleConsts.getContext());
        share_chatty.setRenderBG(false);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the serial default executor. A new task starts on every attach.
        new ShareViewTask().executeOnExecutor(ShareViewTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChattyEventBus.unregister(this);
    }

    /**
     * Called through ChattyEventBus. SUCCESS repeats the login-success steps of share_twitter; any
     * other type is recorded as a failed login.
     */
    public void onEvent(TwitterEvent event) {
        if (event.getType() == TwitterEvent.SUCCESS) {
            aq.id(share_twitter).image(R.drawable.twitter_connect_on);
            aq.id(share_continue).visible();
            Analytics.track(AnalyticsEvent.TWITTER, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
            Bitmap shareAvatar = getCurrentAvatarImage();
            SocialUtils.shareToTwitter(shareAvatar, share_text.getAvatar_twitter());
            updateTwitterUserBasedOnSession();
        } else {
            Analytics.track(AnalyticsEvent.TWITTER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
    }

    /**
     * Sends a User with user id "me" and only the Instagram token set, so the job carries just
     * that token.
     */
    public void updateUserIgToken(String token){
        User user = new User();
        user.setUser_id("me");
        user.setToken_ig(token);
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    /**
     * Reads the active session again rather than taking it as a parameter, then packs its token
     * and secret into a TwitterModel for the update job.
     */
    public void updateTwitterUserBasedOnSession(){
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        TwitterAuthToken authToken = session.getAuthToken();
        User user = new User();
        user.setUser_id("me");
        user.setToken_tw(new TwitterModel(authToken.token,authToken.secret));
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    /**
     * The bitmap is looked up by the key of the avatar currently shown in share_chatty.
     */
    private Bitmap getCurrentAvatarImage() {
        return Misc.getBitmap(share_chatty.getKey());
    }


    class ShareViewTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... args) {
            // Reads the logged-in user's id, loads the full User through the DAO, and takes the
            // share texts from it.
            Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
            user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
            MainActivity activity = LifeCycleConsts.getActivity();
            // The cast assumes the activity's current screen is still a ShareScreen when the task
            // runs.
            ShareScreen shareScreen = (ShareScreen)activity.getCurrentScreen();
            avatar = shareScreen.getAvatar();
            share_text = user.getShare_text();
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Rendering is skipped when there is no avatar or no avatar model, so share_chatty
            // then shows nothing.
            if(avatar != null && avatar.getAvatarModel() != null) share_chatty.renderAvatar(avatar, true, 600);
        }
    }
}
