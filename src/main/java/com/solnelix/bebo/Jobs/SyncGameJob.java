package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.GameApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.GameEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Fetches games, then posts GameEvent.UPDATE. Grouping keeps queued copies serial.
 */
public class SyncGameJob extends Job {

    long HOUR = 1000 * 60 * 60;

    public SyncGameJob() {
        super(new Params(Priority.MID).requireNetwork().groupBy("SyncGameJob"));
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        try {
            GameApi gameApi = new GameApi(LifeCycleConsts.getContext());
            gameApi.getGames();
            // Posted only when getGames returns without throwing. Caught exceptions end the job
            // without a retry.
            ChattyEventBus.post(new GameEvent(GameEvent.UPDATE));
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
