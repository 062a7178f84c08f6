package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.HashtagApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.HashtagEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Fetches discovered hashtags. Grouping makes queued copies run one at a time.
 */
public class SyncHashtagsDiscoveredJob extends Job {

    public SyncHashtagsDiscoveredJob() {
        super(new Params(Priority.LOW).requireNetwork().groupBy("SyncHashtagsDiscoveredJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            HashtagApi hashtagApi = new HashtagApi(LifeCycleConsts.getContext());
            hashtagApi.getDiscoveredHashtags();
            // Posted only if the fetch does not throw. Caught failures are logged and not retried.
            ChattyEventBus.post(new HashtagEvent(HashtagEvent.UPDATE_DISCOVERED));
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
