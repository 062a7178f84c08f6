package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.NotificationEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.NotificationModel;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class SyncNotificationsJob extends Job {

    public SyncNotificationsJob () {
        // The group id makes queued copies of this job run serially.
        super(new Params(Priority.MID).requireNetwork().setGroupId("SyncNotificationsJob"));
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        try {
            UserApi user_api = new UserApi(LifeCycleConsts.getContext());
            List<NotificationModel> notifications = user_api.getUserNotifications();
            // Posted only for a non-empty list. A null list throws inside the try and is only
            // logged.
            if(notifications.size() > 0) {
                ChattyEventBus.post(new NotificationEvent(NotificationEvent.UPDATE));
            }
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
