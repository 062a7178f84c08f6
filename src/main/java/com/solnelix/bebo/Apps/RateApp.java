/*
 * Asks the user for a star rating, then either sends them to the store page or thanks them, and
 * closes itself. On attach it binds views, logs a screen-open event, blocks touches from passing
 * through and installs the rating listener. It also records in default shared preferences that the
 * rate prompt has been shown.
 */
package com.solnelix.bebo.Apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView;

public class RateApp extends NativeAppView {

  private AQuery aq;
  public static String TAG = "RATE_APP";

  @InjectView(R.id.app_rate_body) RelativeLayout app_rate_body;
  @InjectView(R.id.rate_bar) RatingBar rate_bar;

  public RateApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @OnClick(R.id.btn_close)
  void btn_close() {
    MainActivity.closeApp();
    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CLOSE);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ButterKnife.inject(this);

    Analytics.track(AnalyticsEvent.SCREEN, TAG, AnalyticsEvent.OPEN);
    aq = new AQuery(LifeCycleConsts.getActivity());
    // Consuming every touch on the body keeps taps from reaching views underneath this screen.
    app_rate_body.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    rate_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float rating is truncated, so 3.5 stars counts as 3 and goes to the thank-you
        // branch, while 4.0 or more opens the store.
        int stars = (int) rating;
        if (stars >= 4) {
          // The market link targets this app's own package. If no activity can handle it,
          // ActivityNotFoundException is caught and the same thanks toast is shown.
          Uri uri = Uri.parse("market://details?id=" + LifeCycleConsts.getActivity().getPackageName());
          Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
          try {
            LifeCycleConsts.getActivity().startActivity(myAppLinkToMarket);
          } catch (ActivityNotFoundException e) {
            DisplayHelper.toast("Thanks for your feedback!");
          }
          // The screen closes in both branches, whether or not the store intent started.
          MainActivity.closeApp();
        } else {
          DisplayHelper.toast("Thanks for your feedback!");
          MainActivity.closeApp();
        }

        // The tracked value is the truncated star count, not the raw float.
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.RATE, stars);
      }
    });

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getActivity());
    SharedPreferences.Editor editor = prefs.edit();
    // The flag is cleared on every attach, before any rating is chosen, so opening the screen is
    // enough to mark the prompt as seen.
    editor.putBoolean(AppConsts.APP_RATE_FIRST_TIME, false);
    editor.apply();
  }

  @Override
  public void onDetachedFromWindow(){
    super.onDetachedFromWindow();
  }
}
