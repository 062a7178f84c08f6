/*
 * Onboarding screen that asks for contact access. Continue loads the logged-in user, sets
 * has_contacts, queues a background contacts sync job and opens the next screen chosen from the
 * user's phone and token flags; Close shuts the app view. Views and click handlers are bound in
 * onAttachedToWindow, so the buttons work only after the view is attached.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Jobs.SyncContactsJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.FlagsModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Views.NativeAppView;

public class ContactsApp extends NativeAppView {
    public static String TAG = "CONTACTS_APP";
    private SharedPreferences prefs;
    private User user;

    @InjectView(R.id.app_contacts_body) RelativeLayout app_contacts_body;

    @OnClick(R.id.btn_continue) void btn_continue() {
        // The loaded user is kept in a field because next() reads its phone and token flags after
        // this handler saves it.
        user = ChattyDao.getInstance().getUserDao().load(Login.getLoggedInUser(LifeCycleConsts.getContext()).getUser_id());
        user.setHas_contacts(true);
        user.save(true);

        // The contacts sync runs through the application's job manager, so the click returns
        // without waiting for it.
        BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncContactsJob());
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);
        next();
    }

    @OnClick(R.id.btn_close) void btn_close() {
        MainActivity.closeApp();
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CLOSE);
    }

    private void next() {
        // A null has_phone counts as false and opens app_phone; with a phone,
        // app_find_friends_final opens only when isToken_fb, isToken_tw and isToken_ig are all
        // true. Example: has_phone true with only isToken_fb set opens app_social_contacts.
        if (user.getHas_phone() != null && user.getHas_phone()) {
            FlagsModel flagsModel = user.getFlags();

            if (flagsModel.isToken_fb() && flagsModel.isToken_tw() && flagsModel.isToken_ig()) {
                MainActivity.openApp(R.layout.app_find_friends_final, null);
            } else {
                MainActivity.openApp(R.layout.app_social_contacts, null);
            }
        } else {
            MainActivity.openApp(R.layout.app_phone, null);
        }
    }

    public ContactsApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding runs on every attach, so the injected body field and click listeners are in
        // place before the touch listener below is set.
        ButterKnife.inject(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());

        // Consume all touches so they don't reach the views underneath
        app_contacts_body.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the body as handled.
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
