package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.BlockedUser;
import com.solnelix.bebo.BlockedUserDao;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;

/**
 * Unblocks a user on the server, then deletes that user's local BlockedUser rows.
 */
public class UnblockUserJob extends Job implements Serializable {

    private String user_id;

    public UnblockUserJob(String user_id) {
        super(new Params(Priority.MID).requireNetwork());
        this.user_id = user_id;
    }
    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            UserApi userApi = new UserApi(LifeCycleConsts.getActivity());
            // The local delete runs only after this call returns. If it throws, the local rows
            // stay and the exception is only logged.
            userApi.unblockUser(this.user_id);
            QueryBuilder<BlockedUser> qBuilder = ChattyDao.getInstance().getBlockedUserDao().queryBuilder();
            DeleteQuery<BlockedUser> dQuery = qBuilder.where(BlockedUserDao.Properties.User_id.eq(user_id)).buildDelete();
            // Deletes in SQL without detaching cached entities, so BlockedUser objects already
            // loaded stay in memory.
            dQuery.executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            BLog.get().Log(e);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Caught exceptions never reach here; only non-Exception throwables trigger a rerun.
        return true;
    }
}
