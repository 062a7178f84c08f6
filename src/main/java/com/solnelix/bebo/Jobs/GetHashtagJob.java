/*
 * Asks HashtagApi for one hashtag by id when a network is available, and posts no event itself. A
 * null id, as from the no-argument constructor, makes the job do nothing.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.HashtagApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class GetHashtagJob extends Job {

    private String hashtag_id;

    public GetHashtagJob() {
        this(null);
    }

    public GetHashtagJob(String hashtag_id) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.hashtag_id = hashtag_id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        if(hashtag_id != null) {
            try {
                HashtagApi hashtagApi = new HashtagApi(LifeCycleConsts.getContext());
                hashtagApi.getHashtag(hashtag_id);
            } catch (Exception e) {
                // Catching here lets a failed fetch end the job normally, so it is not retried.
                BLog.get().Log(e);
            }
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
