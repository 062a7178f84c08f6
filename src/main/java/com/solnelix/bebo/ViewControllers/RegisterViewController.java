/*
 * A sign-up screen view. ButterKnife binds its fields after inflation, and the continue button
 * validates input and runs RegisterTask on the thread pool. While the task runs, the button is
 * hidden and a spinner is shown. The result either goes to HomeScreen or shows an error dialog and
 * brings the button back. The other button opens the login screen, and each click is reported to
 * Analytics.
 */
package com.solnelix.bebo.ViewControllers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.LoginScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;

import retrofit.RetrofitError;

/**
 * Signs up with a username and password; on success the stored login leads home like a login.
 */
public class RegisterViewController extends RelativeLayout {
    public static final String TAG = "REGISTER";

    @InjectView(R.id.username)
    EditText etUsername;

    @InjectView(R.id.password)
    EditText etPassword;

    @InjectView(R.id.login_continue)
    View login_continue;

    @InjectView(R.id.spinner)
    View spinner;

    public RegisterViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are null until this runs, once the child views exist.
        ButterKnife.inject(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DisplayHelper.hideKeyboard(etUsername);
    }

    @OnClick(R.id.existing_user)
    void existing_user() {
        AppFlow.get(LifeCycleConsts.getContext()).goTo(new LoginScreen());

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.LOGIN);
    }

    @OnClick(R.id.login_continue)
    void register() {
        // Usernames are trimmed and lowercased, so " Alice " is sent as "alice". Passwords are
        // only trimmed.
        String sUsername = etUsername.getText().toString().trim().toLowerCase();
        String sPassword = etPassword.getText().toString().trim();

        // Rejects an empty username or a password of 2 characters or fewer, so "abc" is the
        // shortest password accepted. The CONTINUE click is tracked in both cases.
        if (sUsername.length() < 1 || sPassword.length() <= 2) {
            showError("Please enter a username and password");
        } else {
            User user = new User();
            user.setUsername(sUsername);
            user.setPassword(sPassword);

            // THREAD_POOL_EXECUTOR runs the task at once, without queuing it behind other
            // AsyncTasks on the serial executor.
            new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
        }

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);
    }

    private void showError(String error_msg) {
        // Uses the current activity from LifeCycleConsts, because showing a dialog needs an
        // activity context.
        new AlertDialog.Builder(LifeCycleConsts.getActivity())
            .setMessage(error_msg)
            .setTitle("Sign Up Failed")
            .setCancelable(true)
            .setPositiveButton("OK", null)
            .create()
            .show();
    }

    /**
     * Yields the stored Login, or null on any failure; error_reason is the server's reason, if any.
     */
    class RegisterTask extends AsyncTask<User, Void, Login> {
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute, which
         * AsyncTask runs after it.
         */
        String error_reason;

        @Override
        protected void onPreExecute() {
            login_continue.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
        }

        protected Login doInBackground(User... user) {
            try {
                // A blocking network call. A null result falls through to the failure path below.
                User myUser = new UserApi(LifeCycleConsts.getContext()).createUser(user[0]);

                if (myUser != null) {
                    // The returned login comes from Login.getLoggedInUser, not from myUser.
                    Login newLogin = Login.getLoggedInUser(LifeCycleConsts.getContext());
                    MainActivity.syncJobs(newLogin);
                    Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.REGISTER, AnalyticsEvent.SUCCESS);
                    return newLogin;
                }
            } catch (RetrofitError err) {
                try {
                    // An error body that parses supplies the server's reason. A body that cannot
                    // be read, including a missing one, is logged and leaves error_reason null.
                    Api.APIResponse t = (Api.APIResponse) err.getBodyAs(Api.APIResponse.class);
                    this.error_reason = t.getReason();
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
                BLog.get().Log(err);
            } catch (Exception ex) {
                BLog.get().Log(ex);
            }

            // Reached by every failure, including a null user, so FAILED is tracked once per
            // failed attempt.
            Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.REGISTER, AnalyticsEvent.FAILED);
            return null;
        }

        protected void onPostExecute(Login result) {
            // A login without an access token also counts as a failure.
            if (result == null || result.getAccess_token() == null) {
                // The server's reason replaces either generic message. Otherwise the message
                // depends on whether a network is connected at this moment.
                String error_msg = Misc.isNetworkAvailable(getContext()) ? "Could not create the account" : "Network Error";
                if (this.error_reason != null) {
                    error_msg = this.error_reason;
                }
                showError(error_msg);

                spinner.setVisibility(View.GONE);
                login_continue.setVisibility(View.VISIBLE);
            } else {
                AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
            }
        }
    }
}
