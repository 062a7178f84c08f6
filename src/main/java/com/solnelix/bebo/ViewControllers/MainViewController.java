/*
 * Start screen offering login or registration: each button moves the app flow to the matching
 * screen and records a click event labelled MAIN.
 */
package com.solnelix.bebo.ViewControllers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.LoginScreen;
import com.solnelix.bebo.Screens.RegisterScreen;

public class MainViewController extends RelativeLayout {
    /**
     * Label sent with both click analytics events.
     */
    private static String TAG = "MAIN";

    public MainViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick(R.id.main_login)
    void main_login() {
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new LoginScreen());

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.LOGIN);
    }

    @OnClick(R.id.main_register)
    void main_register() {
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new RegisterScreen());

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.REGISTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding runs on every attach; setOnClickListener replaces the earlier listener, so
        // repeated attaches do not stack click handlers.
        ButterKnife.inject(this);
    }
}
