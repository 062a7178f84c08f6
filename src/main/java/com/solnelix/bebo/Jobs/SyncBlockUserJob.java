package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class SyncBlockUserJob extends Job {

    public SyncBlockUserJob() {
        // Has no group id, so several queued copies may run at the same time.
        super(new Params(Priority.MID).requireNetwork());
    }
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        try {
            UserApi userApi = new UserApi(LifeCycleConsts.getContext());
            userApi.syncBlockedUsers();
        } catch (Exception e) {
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
