package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.ChatApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Loads messages for one chat, up to the given page limit.
 */
public class SyncMessagesJob extends Job {

    private String mChatId;
    private int mPageLimit;

    public SyncMessagesJob(String chatId, int pageLimit) {
        // HIGH priority and the shared "sync_messages" group make message syncs run one after
        // another, ahead of lower-priority jobs.
        super(new Params(Priority.HIGH).requireNetwork().groupBy("sync_messages"));
        mChatId = chatId;
        mPageLimit = pageLimit;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            ChatApi chatApi = new ChatApi(LifeCycleConsts.getContext());
            boolean success = chatApi.getMessages(mChatId, mPageLimit);
            // UPDATE is posted only on success. A false result or an exception posts nothing and
            // is not retried.
            if (success) {
                ChattyEventBus.post(new MessageEvent(MessageEvent.UPDATE));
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
        return false;
    }
}
