/*
 * Fetches one user from the server, using "me" when no id is given, and posts an UPDATE user event
 * when a user comes back. A null result or a caught exception posts nothing, so listeners hear
 * only of success.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class GetUserJob extends Job {

    private String user_id;

    public GetUserJob() {
        this(null);
    }

    public GetUserJob(String user_id) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.user_id = user_id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        if (user_id == null) {
            user_id = "me";
        }

        // Exceptions are logged and swallowed, so the job ends normally and the no-retry setting
        // never applies to them.
        try {
            UserApi userApi = new UserApi(LifeCycleConsts.getContext());
            User user = userApi.getUser(user_id);

            if (user != null) {
                ChattyEventBus.post(new UserEvent(UserEvent.UPDATE, user));
            }
        } catch (Exception e) {
            BLog.get().e("getAvatarFailed");
            BLog.get().Log(e);
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
