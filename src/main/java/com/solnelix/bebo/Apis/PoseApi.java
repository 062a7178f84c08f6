/*
 * Syncs poses incrementally. getPoses sends the stored "since_poses" cursor, or 1 if none is
 * stored, and parsePoses batch inserts or replaces the returned poses. After that the reply's sync
 * value becomes the new cursor. On a RetrofitError it logs and returns an empty list.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Models.DataStore;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.Utils.BLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

public class PoseApi extends Api {
    private interface PoseInterface {

        @GET("/pose")
        Api.APIResponse<Pose> getPoses(@Query("since") long since, @Query("limit") int limit);

    }

    private PoseApi.PoseInterface interfaceObj = restAdapter.create(PoseApi.PoseInterface.class);


    public PoseApi(Context context) {
        super(context);
    }

    public List<Pose> getPoses(){
        List<Pose> poses = new ArrayList<>();
        try {
            long since = DataStore.getLong("since_poses",1);
            Api.APIResponse<Pose> results = interfaceObj.getPoses(since,-1);
            poses = parsePoses(results);
            // The cursor advances only after parsePoses returns, so an exception while storing
            // leaves the old cursor in place.
            DataStore.set("since_poses",results.getSync());

        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return poses;
    }
    public List<Pose> parsePoses(Api.APIResponse<Pose> results){
        List<Pose> poses = new ArrayList<>();
        // Results must be non-null; a null or empty list yields an empty list and no database
        // write.
        if(results.getResults()!=null&&results.getResults().size()>0){
            poses = results.getResults();
            ChattyDao.getInstance().getPoseDao().insertOrReplaceInTx(poses);
        }
        return poses;
    }
}
