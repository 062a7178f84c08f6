/*
 * Plays the onboarding video bundled in the app's raw resources and offers two ways on to
 * RegisterScreen. On attach it binds the views and, after 500 ms, sets up and starts the video.
 * When playback completes, the continue bar is shown. Detaching cancels a setup that has not run
 * yet. Skip and continue navigate the same way and differ only in the analytics label.
 */
package com.solnelix.bebo.ViewControllers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.RegisterScreen;

public class SplashVideoViewController extends RelativeLayout{

    @InjectView(R.id.splash_bar_bg)
    RelativeLayout splash_bar_bg;

    @InjectView(R.id.splash_video)
    VideoView splash_video;

    /**
     * Built from the current activity when the controller is constructed, not when it is attached.
     */
    private AQuery aq = new AQuery(LifeCycleConsts.getActivity());
    /**
     * Created on each attach so that detach can cancel whatever it still has pending.
     */
    private Handler mHandler;

    public SplashVideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick(R.id.splash_video_skip)
    void video_skip(){
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new RegisterScreen());
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.VIDEO, AnalyticsEvent.SKIP);
    }

    @OnClick(R.id.splash_bar_bg)
    void video_continue(){
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new RegisterScreen());
        Analytics.track(AnalyticsEvent.CLICK, AnalyticsEvent.VIDEO, AnalyticsEvent.CONTINUE);
    }

    /**
     * Nothing happens here; view binding waits until attach.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ButterKnife.inject(this);

        mHandler = new Handler();
        // The whole video setup runs 500 ms after attach, not during attach itself.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                // The window format is changed to TRANSLUCENT before the video is made visible and
                // started.
                LifeCycleConsts.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
                splash_video.setMediaController(new MediaController(LifeCycleConsts.getActivity()));
                String url = "android.resource://" + LifeCycleConsts.getActivity().getPackageName() + "/" + R.raw.bebo_onboardingvid_android;
                Uri videoUri = Uri.parse(url);
                splash_video.setVideoURI(videoUri);

                // Show the continue bar once the video has finished
                splash_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Reveals splash_bar_bg, the tap target that calls video_continue, only
                        // once playback ends.
                        aq.id(splash_bar_bg).visible();
                    }
                });
                splash_video.setVisibility(View.VISIBLE);
                splash_video.start();
            }
        }, 500);

    }

    /**
     * A setup still pending when the view leaves the window is dropped; attach posts it again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }
}
