/*
 * Drives the login screen. Once inflated it binds its child views; once attached it queues a cache
 * cleanup job, focuses the username field and shows the keyboard. Each edit to username or
 * password rechecks whether the continue button is shown, and a click on it validates the trimmed
 * input and starts LoginTask. LoginTask swaps the arrow for a spinner and calls the login API off
 * the main thread. It then either replaces the flow with the home screen or shows an error dialog
 * and restores the arrow.
 */
package com.solnelix.bebo.ViewControllers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.androidquery.AQuery;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Jobs.CleanupCacheJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.JobManager;

import retrofit.RetrofitError;

public class LoginViewController extends RelativeLayout {
    /**
     * Used as the screen label in every click analytics event sent from this view.
     */
    public static final String TAG = "LOGIN";

    @InjectView(R.id.main_fragment)
    View activityRootView;

    @InjectView(R.id.username)
    EditText etUsername;

    @InjectView(R.id.password)
    EditText etPassword;

    @InjectView(R.id.createAnAccount)
    RelativeLayout createAnAccount;

    @InjectView(R.id.login_continue)
    RelativeLayout login_continue;

    @InjectView(R.id.btnNext)
    ImageView btnNext;

    @InjectView(R.id.agreeToTerms)
    TextView agreeToTerms;

    @InjectView(R.id.spinner)
    View spinner;

    /**
     * Created in onAttachedToWindow, so checkLoginCondition and LoginTask, which show and hide
     * views through it, need the view to be attached first.
     */
    private AQuery aq;
    private JobManager jobManager;

    public LoginViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // Passes the resize soft-input mode, under which the window is resized to make room for
        // the keyboard instead of being covered by it.
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();

        jobManager = BeboApplication.getInstance().getJobManager();
        aq = new AQuery(LifeCycleConsts.getContext());
        // Added in the background, so attaching does not wait for the job to be queued.
        jobManager.addJobInBackground(new CleanupCacheJob());
        etUsername.requestFocus();
        DisplayHelper.showKeyboard(etUsername);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();

        DisplayHelper.hideKeyboard(etUsername);
    }

    @OnTextChanged(R.id.username)
    void usernameTextChanged(CharSequence s) {
        checkLoginCondition();
    }

    @OnTextChanged(R.id.password)
    void passwordTextChanged(CharSequence s) {
        // limit to 16 chars
        if(s.length() > 16) {
            // setText fires this listener again with the shortened text, which is then 16 chars or
            // fewer, so the recursion stops after one extra call. For example, pasting 20 chars
            // keeps the first 16. setText also moves the cursor to the start, so setSelection puts
            // it back at the end.
            s = s.subSequence(0, 16);
            etPassword.setText(s);
            Selection.setSelection(etPassword.getText(),etPassword.getText().length());
        }
        
        checkLoginCondition();
    }

    private void checkLoginCondition(){
        // Uses raw, untrimmed lengths: the button shows once the password has at least 1 char and
        // the username at least 3. For example, username "ab" hides it and "abc" shows it.
        if(etPassword.length() > 0 && etUsername.length() > 2){
            aq.id(login_continue).visible();
        }
        else{
            aq.id(login_continue).invisible();
        }
    }

    @OnClick(R.id.old_bebo_users)
    void old_bebo_users() {
        AppFlow.get(LifeCycleConsts.getContext()).goBack();

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.BACK);
    }

    @OnClick(R.id.btn_cancel)
    void btn_cancel() {
        AppFlow.get(LifeCycleConsts.getContext()).goBack();

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CANCEL);
    }

    @OnClick(R.id.login_continue)
    public void login(){
        // The fields are null after the injector's reset. In that case no login starts, but the
        // click is still tracked below.
        if (etUsername != null && etPassword != null) {
            String sUsername = etUsername.getText().toString().trim().toLowerCase();
            String sPassword = etPassword.getText().toString().trim();

            // Rejects a trimmed username of 0 chars or a trimmed password of 2 or fewer chars. So
            // a password "ab" can show the continue button yet still reach this dialog.
            if (sUsername.length() < 1 || sPassword.length() <= 2){
                // Show an error message
                AlertDialog.Builder builder = new AlertDialog.Builder(LifeCycleConsts.getActivity());

                builder.setMessage("Please enter a username and password")
                    .setTitle("Login Failed")
                    .setCancelable(true)
                    .setPositiveButton("OK", null);

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                User user = new User();

                user.setUsername(sUsername);
                user.setPassword(sPassword);

                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
            }
        }

        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);
    }
    
    class LoginTask extends AsyncTask<User, Void, Login> {
        /**
         * Set on the background thread when the server error body carries a reason, and preferred
         * over the generic message in onPostExecute.
         */
        String error_reason;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            aq.id(btnNext).gone();
            aq.id(spinner).visible();
        }

        protected Login doInBackground(User... user) {
            try {
                Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.ATTEMPT);

                UserApi user_api = new UserApi(LifeCycleConsts.getContext());

                // A null user means the login was rejected without an exception; the task then
                // returns null.
                User myUser = user_api.loginUser(user[0]);

                Login newLogin = null;

                // On success, the stored login is read back and sync jobs are started for it
                // before it is returned.
                if (myUser != null){
                    // success
                    newLogin = Login.getLoggedInUser(LifeCycleConsts.getContext());
                    
                    // sync jobs after login
                    MainActivity.syncJobs(newLogin);

                    Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
                } else {
                    Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
                }

                return newLogin;
            } catch (RetrofitError err) {
                try {
                    // A body that can't be read as an APIResponse, or a null body, throws here or
                    // on the next line and is only logged, leaving error_reason null.
                    Api.APIResponse t = (Api.APIResponse) err.getBodyAs(Api.APIResponse.class);

                    this.error_reason = t.getReason();
                } catch (Exception e) {
                    // squash exception if casting to APIResponse failed
                    BLog.get().Log(e);
                }

                BLog.get().Log(err);

                Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
            } catch (Exception ex) {
                BLog.get().Log(ex);

                Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
            }

            return null;
        }

        protected void onPostExecute(Login result) {
            super.onPostExecute(result);

            // didnt get anything back
            if (result == null || result.getAccess_token() == null){
                // Message priority is the server reason first, then "Network Error" when offline,
                // otherwise "Invalid Username/Password". A login without an access token also
                // counts as a failure.
                String error_msg = Misc.isNetworkAvailable(getContext()) ? "Invalid Username/Password" : "Network Error";

                if (this.error_reason != null) {
                    error_msg = this.error_reason;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(LifeCycleConsts.getActivity());

                builder.setMessage(error_msg)
                    .setTitle("Login Failed")
                    .setCancelable(true)
                    .setPositiveButton("OK", null);

                AlertDialog dialog = builder.create();
                dialog.show();

                // The spinner and arrow are restored only on failure; on success the screen is
                // replaced instead.
                aq.id(spinner).gone();
                aq.id(btnNext).visible();
            }
            else {
                AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
            }
        }
    }
}
