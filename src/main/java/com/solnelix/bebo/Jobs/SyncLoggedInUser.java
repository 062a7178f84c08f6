package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.QuoteEvent;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Refreshes the logged-in user and posts update events, then syncs the user system and blocked
 * users.
 */
public class SyncLoggedInUser extends Job {

    public SyncLoggedInUser() {
        super(new Params(Priority.MID).requireNetwork());

    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        try {
            UserApi user_api = new UserApi(LifeCycleConsts.getContext());
            User user = user_api.getUser();
            // Events go out before the two later syncs, so listeners get the user even if those
            // calls fail.
            ChattyEventBus.post(new UserEvent(UserEvent.UPDATE, user));
            ChattyEventBus.post(new UserEvent(QuoteEvent.UPDATE, user));

            // If this throws, syncBlockedUsers is skipped for this run.
            user_api.syncUserSystem();
            user_api.syncBlockedUsers();
        } catch (Exception e) {
            BLog.get().Log(e);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
