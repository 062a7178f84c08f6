/*
 * Sends a batch of analytics events to the server in a background job that runs only while a
 * network is available and is persisted by the queue until then. onRun passes the whole list to
 * AnalyticsApi in one call.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.AnalyticsApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AnalyticsModel;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class AnalyticsFlushJob extends Job {
    private List<AnalyticsModel> events;

    public AnalyticsFlushJob(List<AnalyticsModel> events) {
        super(new Params(Priority.MID).requireNetwork().persist());
        this.events = events;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        AnalyticsApi analyticsApi = new AnalyticsApi(LifeCycleConsts.getContext());
        analyticsApi.sendAnalyticsEvents(events);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throw from the send is not retried, so that batch is cancelled and never sent again.
        return false;
    }
}
