/*
 * Full-screen view that shows one image handed to it in its tag Bundle and lets the user caption
 * it, send it into the active chat, set it as a quote, open it in the drawing app, or share it to
 * Instagram, Twitter or Facebook. onAttachedToWindow binds views, registers on the event bus,
 * reads the image key, caption, background key and mode from the Bundle, starts LoadImageTask, and
 * picks one of three button layouts. LoadImageTask fetches the bitmap, optionally composites it
 * over a tiled background, and loads the logged-in user and its flags. The share handlers check
 * the loaded bitmap first and then use those user and flag fields. onDetachedFromWindow cancels
 * the task and unregisters from the bus.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.androidquery.AQuery;
import com.davemorrissey.labs.subscaleview.ScaleImageView;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.TwitterEvent;
import com.solnelix.bebo.Jobs.SendMessageJob;
import com.solnelix.bebo.Jobs.UpdateQuoteJob;
import com.solnelix.bebo.Jobs.UpdateUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.FlagsModel;
import com.solnelix.bebo.Models.TwitterModel;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.SocialUtils;
import com.solnelix.bebo.Views.NativeAppView;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import instagram.InstagramApp;

import java.io.IOException;
import java.util.UUID;

public class ImageApp extends NativeAppView {
    /**
     * Mode values come from the Bundle's IMAGE_APP_MODE entry and decide which button container is
     * visible: 0 normal, 1 send, 2 share.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_SEND = 1;
    public static int MODE_SHARE = 2;
    public static String TAG = "IMAGE_APP";



    /**
     * These fields are filled by ButterKnife.inject in onAttachedToWindow and nulled by the
     * injector's reset, so they are only usable while the view is attached.
     */
    @InjectView(R.id.btn_container) View btn_container;
    @InjectView(R.id.btn_send_container) View btn_send_container;
    @InjectView(R.id.btn_share_container) View btn_share_container;
    @InjectView(R.id.btn_close) ImageView btn_close;
    @InjectView(R.id.btn_draw) View btn_draw;
    @InjectView(R.id.image_app_image) ScaleImageView imageView;
    @InjectView(R.id.caption) TextView caption_view;
    @InjectView(R.id.edit_caption) EditText edit_caption;
    @InjectView(R.id.spinner) View spinner;

    /**
     * user and flagsModel are assigned on LoadImageTask's background thread. The flags record per
     * network whether a token was already stored, which decides between sharing directly and
     * logging in first.
     */
    private User user;
    private FlagsModel flagsModel;
    private InstagramApp mApp;

    private AQuery aq;
    private String caption;
    /**
     * key is either an http URL or a local path to the image. bg_key is an optional local image
     * tiled underneath it.
     */
    private String key;
    private String bg_key;
    /**
     * The running load task is kept so onDetachedFromWindow can cancel it.
     */
    private AsyncTask<String,Void,Bitmap> job;
    private Bitmap loadedBitmap;
    private Login login;
    /**
     * mode is also read by the touch listeners to decide whether to hide the keyboard.
     */
    private int mode = MODE_NORMAL;

    /**
     * Display size in pixels, appended as width and height query parameters to image-domain URLs.
     */
    private int width;
    private int height;

    /**
     * On a successful Facebook login this shares the loaded bitmap and marks the Facebook token
     * flag. It then queues an UpdateUserJob carrying the session's access token. The failure
     * callbacks only record analytics.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {

            SocialUtils.shareToFacebook(loadedBitmap, user.getShare_text().getAvatar_facebook());

            flagsModel.setToken_fb(true);

            SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
            String access_token = simpleFacebook.getSession().getAccessToken();
            User user = new User();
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
        public void onFail(String s) {

            Analytics.track(AnalyticsEvent.FACEBOOK, TAG, AnalyticsEvent.FAILED);
        }
    };

    /**
     * The display size is captured once at construction and reused for every image URL built
     * later.
     */
    public ImageApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        Point size = DisplayHelper.getDisplaySize();
        width = size.x;
        height = size.y;

    }

    @OnTextChanged(R.id.edit_caption)
    void edit_caption_text_change(CharSequence text) {
        // Keeps caption in sync with the EditText, so btn_quote and btn_draw pick up edited text
        // without reading the view.
        caption = text.toString();
    }

    @OnClick(R.id.btn_caption)
    void btn_caption() {
        caption_view.setVisibility(GONE);
        edit_caption.setVisibility(VISIBLE);
        edit_caption.requestFocus();
        DisplayHelper.showKeyboard(edit_caption);
    }

    @OnClick(R.id.btn_quote)
    void btn_quote() {
        // The quote always carries the caption, which is null if none was passed or typed. The
        // image key and a png content type are added only when a key exists. The update runs as a
        // background job and the toast only reports that it started.
        Quote quote = new Quote();
        quote.setMessage(caption);
        BLog.e("key: "+key);
        if(key != null) {
            quote.setData(key);
            quote.setContent_type("image/png");
        }
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateQuoteJob(quote));
        DisplayHelper.toast("Updating Quote");

    }


    @OnClick(R.id.btn_close)
    void btn_close() {
        MainActivity.closeApp();
    }

    /**
     * Sends a partial user with id "me" and only the Instagram token, queued as a background
     * update.
     */
    public void updateUserIgToken(String accessToken) {
        User user = new User();
        user.setUser_id("me");
        user.setToken_ig(accessToken);
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }

    @OnClick(R.id.share_instagram)
    void btn_instagram() {
        // Sharing needs the decoded bitmap, so the share handlers stop here until LoadImageTask
        // has delivered one.
        if(loadedBitmap == null) {
            DisplayHelper.toast("Image needs to be load");
            return;
        }
        // With a stored Instagram token the image is shared directly. Otherwise an OAuth flow
        // starts, and its success callback sets the flag, saves the token and then shares. The
        // click is tracked on both paths.
        if(flagsModel.isToken_ig()) {
            SocialUtils.shareToInstagram(loadedBitmap, user.getShare_text().getAvatar_instagram());
        } else {
            mApp = SocialUtils.getIgApp();
            mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
                @Override
                public void onSuccess() {

                    flagsModel.setToken_ig(true);
                    updateUserIgToken(mApp.getAccessToken());

                    Analytics.track(AnalyticsEvent.INSTAGRAM, TAG, AnalyticsEvent.SUCCESS);
                    SocialUtils.shareToInstagram(loadedBitmap, user.getShare_text().getAvatar_instagram());
                }
                @Override
                public void onFail(String error) {
                    Analytics.track(AnalyticsEvent.INSTAGRAM, ImageApp.TAG, AnalyticsEvent.FAILED);
                }
            });
            mApp.authorize();
        }
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.SHARE, AnalyticsEvent.INSTAGRAM);
    }

    @OnClick(R.id.share_twitter)
    void btn_twitter() {
        if(loadedBitmap == null) {
            DisplayHelper.toast("Image needs to be load");
            return;
        }
        // Three paths: a stored token shares directly. An active session with an auth token is
        // reused without a login prompt, its token saved and the flag set. Otherwise a login runs
        // against the current activity, and only its success shares. A login failure does nothing
        // here.
        if(flagsModel != null && flagsModel.isToken_tw()) {
            SocialUtils.shareToTwitter(loadedBitmap, user.getShare_text().getAvatar_twitter());
        } else {
            Twitter twitter =  Twitter.getInstance();
            TwitterSession session = twitter.core.getSessionManager().getActiveSession();
            if(session != null && session.getAuthToken() != null) {
                updateTwitterUserBasedOnSession();
                flagsModel.setToken_tw(true);
                SocialUtils.shareToTwitter(loadedBitmap, user.getShare_text().getAvatar_twitter());
            } else {
                TwitterCore core =  twitter.core;
                core.logIn(LifeCycleConsts.getActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
                        updateTwitterUserBasedOnSession();
                        flagsModel.setToken_tw(true);
                        SocialUtils.shareToTwitter(loadedBitmap, user.getShare_text().getAvatar_twitter());
                    }

                    @Override
                    public void failure(TwitterException e) {

                    }
                });

            }
        }
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.SHARE, AnalyticsEvent.TWITTER);
    }

    @OnClick(R.id.share_facebook)
    void share_facebook() {
        if(loadedBitmap == null) {
            DisplayHelper.toast("Image needs to be load");
            return;
        }
        // A stored Facebook token shares directly. Otherwise the login starts and onLoginListener
        // does the sharing once it succeeds.
        if(flagsModel.isToken_fb()) {
            SocialUtils.shareToFacebook(loadedBitmap, user.getShare_text().getAvatar_facebook());
        } else {

            SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
            simpleFacebook.login(onLoginListener);
        }
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.SHARE, AnalyticsEvent.FACEBOOK);
    }


    @OnClick(R.id.btn_share)
    void btn_share() {
        setModeShare();
        Analytics.track(AnalyticsEvent.CLICK, ImageApp.TAG, AnalyticsEvent.SAVE);
    }

    @OnClick(R.id.btn_send)
    void btn_send() {
        // Builds a pending message with a random UUID as its id, stamped with the active chat, the
        // logged-in user and the current time. The image key goes in as png data when present. An
        // empty caption becomes the empty string. The message is saved locally before
        // SendMessageJob is queued, and the view closes right after queuing.
        Message message = new Message();
        message.setChat_id(MainActivity.getActive_chat_id());
        message.setUser_id(Login.getLoggedInUser(LifeCycleConsts.getContext()).getUser_id());
        message.set_status(DaoSuperClass.STATUS_PENDING);
        message.setUpdated_at(Misc.getCurrentTime());

        message.setMessage_id(UUID.randomUUID().toString());
        if(key != null) {
            message.setData(key);
            message.setContent_type("image/png");
        }
        if(edit_caption.getText().toString().length() > 0) {
            message.setMessage(edit_caption.getText().toString());

        } else {
            message.setMessage("");
        }
        message.save(true);

        BeboApplication.getInstance().getJobManager().addJobInBackground(new SendMessageJob(message));

        close();
        Analytics.track(AnalyticsEvent.CLICK, ImageApp.TAG, AnalyticsEvent.SEND);
    }

    @OnClick(R.id.btn_close)
    void btn_cancel() {
        close();
        Analytics.track(AnalyticsEvent.CLICK, ImageApp.TAG, AnalyticsEvent.CANCEL);
    }

    @OnClick(R.id.btn_draw_send)
    void btn_draw_send() {
        // Draw-and-send behaves exactly like the plain draw button.
        btn_draw();

    }
    @OnClick(R.id.btn_draw)
    void btn_draw() {
        // The drawing app receives the image key, background key and current caption, so it can
        // rebuild the same composite image.
        if(loadedBitmap == null) {
            DisplayHelper.toast("Image needs to be load");
        } else {
            Bundle args = new Bundle();
            args.putString(AppConsts.DRAW_APP_URI, key);
            args.putString(AppConsts.DRAW_APP_BG_URI, bg_key);
            args.putString(AppConsts.DRAW_CAPTION, caption);
            MainActivity.openApp(R.layout.app_draw, args);
            Analytics.track(AnalyticsEvent.CLICK, ImageApp.TAG, AnalyticsEvent.DRAW);
        }


    }
    /**
     * Reads the active session without a null check, so it needs a logged-in Twitter session.
     * Every caller here calls it after finding one or after a login succeeds. It queues a user
     * update with id "me" carrying the token and secret.
     */
    public void updateTwitterUserBasedOnSession() {
        TwitterSession session =
                Twitter.getSessionManager().getActiveSession();
        TwitterAuthToken authToken = session.getAuthToken();

        User user = new User();
        user.setUser_id("me");
        user.setToken_tw(new TwitterModel(authToken.token, authToken.secret));
        // update user
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
    }
    /**
     * Delivered by ChattyEventBus only while attached. A success event follows the same steps as a
     * successful login in btn_twitter, and any other type only records a failure.
     */
    public void onEvent(TwitterEvent event) {
        if(event.getType() == TwitterEvent.SUCCESS) {
            flagsModel.setToken_tw(true);
            updateTwitterUserBasedOnSession();
            Analytics.track(AnalyticsEvent.TWITTER, TAG, AnalyticsEvent.SUCCESS);
            SocialUtils.shareToTwitter(loadedBitmap, user.getShare_text().getAvatar_twitter());
        } else {
            Analytics.track(AnalyticsEvent.TWITTER, TAG,  AnalyticsEvent.FAILED);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if(job != null) {
            job.cancel(true);
        }
        ChattyEventBus.unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Injection must come first, since everything below reads the bound fields.
        ButterKnife.inject(this);
        ChattyEventBus.register(this);
        // Two soft-input calls follow: pan mode is set first, then the hidden state, so the
        // keyboard starts closed.
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        aq = new AQuery(LifeCycleConsts.getContext());
        setBackgroundColor(Color.BLACK);
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // The tag must hold the argument Bundle before attaching, because every value below is
        // read from it without a null check.
        Bundle args = (Bundle) getTag();

        key = args.getString(AppConsts.IMAGE_APP_BITMAP_URI, null);
        BLog.e("key: "+key);
        caption = args.getString(AppConsts.IMAGE_APP_CAPTION, null);
        bg_key = args.getString(AppConsts.IMAGE_APP_BG_URI, null);

        if(key != null) {
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks rather than
            // waiting in the default serial queue. With no key, no task runs, so loadedBitmap,
            // user and flagsModel stay null.
            job = new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
        }

        // Normal is the default mode. A value outside 0 to 2 is stored but selects no layout.
        mode = args.getInt(AppConsts.IMAGE_APP_MODE, MODE_NORMAL);
        if(mode == MODE_NORMAL) {
            setModeNormal();
        } else if(mode == MODE_SEND) {
            setModeSend();

        } else if(mode == MODE_SHARE) {
            setModeShare();
        }

        // Both listeners return false so the touch still reaches the zoomable image or the view's
        // own handling. They only hide the keyboard in send mode, where the caption editor may be
        // open.
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mode == MODE_SEND) {
                    DisplayHelper.hideKeyboard(edit_caption);
                }

                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mode == MODE_SEND) {
                    DisplayHelper.hideKeyboard(edit_caption);
                }

                return false;
            }
        });


    }

    /**
     * In send mode the caption is editable and the read-only caption is hidden. The editor is
     * shown only when a caption was supplied.
     */
    private void setModeSend() {
        btn_send_container.setVisibility(VISIBLE);
        btn_container.setVisibility(GONE);
        btn_share_container.setVisibility(GONE);
        caption_view.setVisibility(GONE);
        if(caption != null) {
            edit_caption.setVisibility(VISIBLE);
            edit_caption.setText(caption);
        }

        mode = MODE_SEND;
    }
    /**
     * Normal and share modes differ only in which button container is visible. Both show the
     * read-only caption only when one exists.
     */
    private void setModeNormal() {
        btn_container.setVisibility(VISIBLE);
        btn_send_container.setVisibility(GONE);
        btn_share_container.setVisibility(GONE);
        edit_caption.setVisibility(GONE);
        if(caption != null) {
            caption_view.setVisibility(VISIBLE);
            caption_view.setText(caption);
        }
        mode = MODE_NORMAL;
    }
    private void setModeShare() {
        btn_share_container.setVisibility(VISIBLE);
        btn_container.setVisibility(GONE);
        btn_send_container.setVisibility(GONE);
        edit_caption.setVisibility(GONE);
        if(caption != null) {
            caption_view.setVisibility(VISIBLE);
            caption_view.setText(caption);
        }
        mode = MODE_SHARE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the spinner is shown before the
     * background load and hidden after it.
     */
    class LoadImageTask extends AsyncTask<String,Void,Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            aq.id(spinner).visible();

        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            String key = strings[0];
            Bitmap bm = null;

            // Any key containing "http" is fetched over the network. For image-domain URLs missing
            // either width or height, both are appended. For example, a 1080x1920 display adds
            // "&width=1080&height=1920".
            if(key.contains("http")) {
                if(key.contains(Consts.image_domain)) {
                    if(!key.contains("width") || !key.contains("height")) {
                        key = key +"&width="+ width +"&height="+height;
                    }
                }
                try {
                    BLog.e("key "+key);
                    // Picasso's get() loads synchronously, which is allowed on this background
                    // thread. An IOException leaves bm null, and that path shows the failure
                    // message.
                    bm = Picasso.with(LifeCycleConsts.getContext()).load(key).get();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                bm = Misc.getBitmap(key);
            }

            // The background is tiled across the image's full size and the image is drawn over it
            // at the origin, so transparent pixels show the pattern. For example, a 500x400 image
            // over a 64x64 tile repeats the tile across the 500x400 result, which replaces bm.
            if(bm != null && bg_key != null) {
                Bitmap bg = Misc.getBitmap(bg_key);
                if(bg != null) {
                    BitmapDrawable bgDrawable =new BitmapDrawable(bg);
                    bgDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                    bgDrawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());

                    Bitmap newBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBm);
                    bgDrawable.draw(canvas);
                    canvas.drawBitmap(bm, 0, 0, new Paint());

                    bm = newBm;

                }
            }
            // Runs even when the image failed to load, so these fields are set for the share
            // handlers either way.
            login = Login.getLoggedInUser(LifeCycleConsts.getContext());
            // Loads the stored user by the logged-in id, and its flags then drive the share
            // handlers.
            user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
            flagsModel = user.getFlags();
            return bm;
        }
        @Override
        protected void onPostExecute(Bitmap bm) {
            // A cancelled task does not set the image. A null bitmap hides the main buttons and
            // puts a failure message in the caption view. The spinner is hidden in every case.
            if(bm != null && !isCancelled()) {
                imageView.setImageBitmap(bm);
                loadedBitmap = bm;
            } else if (bm == null){
                aq.id(btn_container).visibility(INVISIBLE);
                aq.id(caption_view).visibility(VISIBLE);
                aq.id(caption_view).getTextView().setText("Failed to load image");

            }
            aq.id(spinner).invisible();
        }
    }
}
