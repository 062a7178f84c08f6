/*
 * Logs a user in as a background job. Adding it posts a pending login event. Running it calls the
 * user API, hands the logged-in record to MainActivity's profile sync on success, and records an
 * analytics attempt, success or failure. The job needs the network, is persisted, and joins the
 * "LoginUserJob" group, so queued logins run one at a time. Errors from the call are caught and
 * logged inside onRun, so a failed login ends the run normally instead of being retried.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.LoginEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

import retrofit.RetrofitError;

public class LoginUserJob extends Job implements Serializable {

    /**
     * Starts as the user to log in and is overwritten by loginUser's result, so after a failed
     * login it can be null.
     */
    private User user = null;

    public LoginUserJob(User user) {
        super(new Params(Priority.HIGH).requireNetwork().persist().groupBy("LoginUserJob"));
        this.user = user;
    }

    @Override
    public void onAdded() {
        ChattyEventBus.post(new LoginEvent(LoginEvent.PENDING));
    }

    @Override
    public void onRun() throws Throwable {
        try {
            Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.ATTEMPT);

            UserApi user_api = new UserApi(LifeCycleConsts.getContext());
            user = user_api.loginUser(this.user);
            if (user != null) {
                // Read only after loginUser returns non-null; this record, not the returned user,
                // is what syncJobs receives.
                Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

                //sync profile
                MainActivity.syncJobs(login);

                Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.SUCCESS);
            } else {
                Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
            }

        } catch (RetrofitError re) {
            Api.APIResponse<?> body = (Api.APIResponse<?>) re.getBodyAs(Api.APIResponse.class);
            String reason = body != null ? body.getReason() : null;

            BLog.get().Log(re);
            Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        } catch (Exception e) {
            BLog.get().Log(e);
            Analytics.track(AnalyticsEvent.USER, AnalyticsEvent.LOGIN, AnalyticsEvent.FAILED);
        }
    }

    @Override
    protected void onCancel() {
        // The only failure LoginEvent this job posts; onRun itself posts no LoginEvent and only
        // records analytics.
        ChattyEventBus.post(new LoginEvent(LoginEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Asks for a rerun on any throwable, but onRun catches every Exception, so only Errors
        // ever reach this.
        return true;
    }
}
