package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class SyncChatsJob extends Job {

    public SyncChatsJob() {
        // Grouping makes queued copies run one after another.
        super(new Params(Priority.LOW).requireNetwork().groupBy("SyncChatsJob"));
    }
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        try {
            UserApi userApi = new UserApi(LifeCycleConsts.getContext());
            List<Chat> chats = userApi.getUserChats(true);
            // UPDATE is posted only when at least one chat comes back. A null list throws inside
            // the try and is only logged.
            if (chats.size() > 0) {
                ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE));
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
