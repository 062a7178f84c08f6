/*
 * Asks UserApi to send the user's settings. The job carries no data of its own, so what is sent is
 * decided when updateUserSettings is called at run time.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public class UpdateUserSettingsJob extends Job {


    public UpdateUserSettingsJob() {
        super(new Params(Priority.HIGH).groupBy("UpdateUserSettingsJob").requireNetwork().persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        UserApi userApi = new UserApi(LifeCycleConsts.getContext());

        // Failures are logged and swallowed, so the job finishes after a single attempt whatever
        // the outcome.
        try{
            userApi.updateUserSettings();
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
