/*
 * Pushes a user object to the server from a persisted, network-dependent job that runs one at a
 * time with others in its group.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public class UpdateUserJob extends Job {

    private User user;

    public UpdateUserJob(User user) {
        super(new Params(Priority.HIGH).groupBy("UpdateUserJob").requireNetwork().persist());
        this.user = user;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        UserApi userApi = new UserApi(LifeCycleConsts.getContext());

        // Retrofit and other exceptions are only logged, so onRun returns normally and the job
        // counts as done even when the update fails. No event is posted either way.
        try{
            userApi.updateUser(user);
        }catch (RetrofitError re) {
            BLog.get().Log(re);
        }catch (Exception e){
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
