/*
 * Fetches avatars in one of two modes chosen by the id. "defaults" loads the default avatars only
 * when the local table lacks them. Any other id fetches that one avatar and posts an AvatarEvent
 * carrying it, or a FAIL. A null id is treated as "me".
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.AvatarDao;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AvatarEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.QueryBuilder;

public class GetAvatarJob extends Job {
    private String avatar_id;

    public GetAvatarJob() {
        this(null);
    }

    public GetAvatarJob(String avatar_id) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.avatar_id = avatar_id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        if (avatar_id == null) {
            avatar_id = "me";
        }

        if (avatar_id.equals("defaults")) {
            try {
                // get all default avatars (male and female)
                QueryBuilder<Avatar> qb = ChattyDao.getInstance().getAvatarDao().queryBuilder();
                qb.whereOr(AvatarDao.Properties.Avatar_id.eq("male"), AvatarDao.Properties.Avatar_id.eq("female"));
                // This counts rows whose id is male or female. A count of 2 means both are stored
                // and the server call is skipped, while 0 or 1 triggers a refetch.
                long count = qb.count();

                if (count < 2) {
                    AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
                    // The result of this call is not used here, and this mode posts no event.
                    avatarApi.getDefaultAvatars();
                }
            } catch (Exception e) {
                BLog.get().Log(e);
            }
        } else {
            Avatar avatar = null;
            try {
                AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
                avatar = avatarApi.getAvatar(avatar_id);
            } catch (Exception e) {
                // Errors are logged and leave avatar null, so they end in the FAIL event below
                // instead of a throw.
                BLog.get().Log(e);
            }

            if (avatar != null) {
                ChattyEventBus.post(new AvatarEvent(AvatarEvent.UPDATE, avatar));
            } else {
                ChattyEventBus.post(new AvatarEvent(AvatarEvent.FAIL));
            }

        }

    }

    @Override
    protected void onCancel() {
        ChattyEventBus.post(new AvatarEvent(AvatarEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry: a throwable that escapes onRun leads to onCancel, which posts FAIL.
        return false;
    }
}
