package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.PoseApi;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.lang.reflect.Type;

/**
 * Seeds poses from raw JSON when the table is empty, then fetches them from the server.
 */
public class SyncPosesJob extends Job {

    public SyncPosesJob() {
        super(new Params(Priority.LOW).requireNetwork().groupBy("SyncPosesJob"));
    }
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        long poseCount = ChattyDao.getInstance().getPoseDao().count();
        // The seed runs only on an empty table, so server-fetched poses are never replaced by
        // bundled ones.
        if (poseCount == 0) {
            syncLocal();
        }
        PoseApi poseApi = new PoseApi(LifeCycleConsts.getActivity());
        // Not wrapped in a try. Any failure propagates and, by the rule below, the job is not
        // rerun.
        poseApi.getPoses();
    }

    @Override
    protected void onCancel() {
    }

    private void syncLocal() {
        Gson gson = new Gson();
        String resStr = Misc.getStringFromResRaw(R.raw.pose, LifeCycleConsts.getContext());
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds Pose
        // elements.
        Type type = new TypeToken<Api.APIResponse<Pose>>() {}.getType();
        Api.APIResponse<Pose> samplePosesResponse = gson.fromJson(resStr, type);
        PoseApi poseApi = new PoseApi(LifeCycleConsts.getContext());
        poseApi.parsePoses(samplePosesResponse);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
