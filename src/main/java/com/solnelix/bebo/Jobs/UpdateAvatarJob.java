/*
 * Uploads an avatar through a queued job that waits for network and is persisted across restarts,
 * reporting progress on the event bus. PENDING is posted when the job is queued. UPDATE is posted
 * with the server's avatar after a successful run. FAIL is posted when the queue cancels the job.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.Events.AvatarEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

public class UpdateAvatarJob extends Job implements Serializable {

    private Avatar avatar;

    public UpdateAvatarJob(Avatar avatar) {
        // Jobs in the same group run one after another, so two avatar uploads never overlap.
        super(new Params(Priority.HIGH).requireNetwork().persist().groupBy("UpdateAvatarJob"));
        this.avatar = avatar;
    }

    @Override
    public void onAdded() {
        ChattyEventBus.post(new AvatarEvent(AvatarEvent.PENDING, avatar));
    }

    @Override
    public void onRun() throws Throwable {
        AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());

        avatar = avatarApi.createAvatar(avatar.getAvatarModel());
        ChattyEventBus.getInstance().post(new AvatarEvent(AvatarEvent.UPDATE, avatar));
    }

    @Override
    protected void onCancel() {
        ChattyEventBus.post(new AvatarEvent(AvatarEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable from onRun asks the queue to run the job again, so a failed upload is
        // retried rather than cancelled.
        return true;
    }
}
