/*
 * Provides the first splash screen. Constructing it queues a cache-cleanup job, and attaching it
 * binds the click handlers. The old-photos tap opens a web app, but only when its Game record
 * exists locally. The bar tap advances to SplashVideoScreen. Both taps are recorded in Analytics.
 */
package com.solnelix.bebo.ViewControllers;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.Jobs.CleanupCacheJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.SplashVideoScreen;

public class SplashViewController extends RelativeLayout {

    public static final String TAG = "SPLASH";

    public SplashViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cleanup job is queued in the background each time this view is constructed,
        // including on every inflation.
        BeboApplication.getInstance().getJobManager().addJobInBackground(new CleanupCacheJob());
    }

    @OnClick(R.id.old_photos)
    void old_photos() {
        String old_photos_app = "oldphotos";
        // Looks up the Game stored under the key "oldphotos". When the lookup returns null,
        // nothing opens, but the click is still tracked.
        Game game = ChattyDao.getInstance().getGameDao().load(old_photos_app);
        if(game != null){
            Bundle bundle = new Bundle();
            // The chat, message and input-text entries are set to null explicitly; only
            // web_app_name carries a value.
            bundle.putString("web_app_chat_id", null);
            bundle.putString("web_app_message_id", null);
            bundle.putString("web_app_input_text", null);

            bundle.putString("web_app_name", old_photos_app);
            // Opens the app_web layout with the bundle that names the game.
            MainActivity.openApp(R.layout.app_web, bundle);
        }

        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.SPLASH, AnalyticsEvent.OLD_PHOTOS);
    }

    @OnClick(R.id.splash_bar_bg)
    void splash_bar_bg() {
        // goTo moves forward to the video screen; the video screen's own handlers then go on to
        // RegisterScreen.
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new SplashVideoScreen());
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.SPLASH, AnalyticsEvent.CONTINUE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Click handlers are bound on attach, so taps do nothing until the view is in a window.
        ButterKnife.inject(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
