package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.ArtApi;
import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Color;
import com.solnelix.bebo.Drawable;
import com.solnelix.bebo.Events.ArtEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.BundleAvatarModel;
import com.solnelix.bebo.Models.DataStore;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.lang.reflect.Type;

/**
 * Seeds drawables, colors, default avatars and bundle avatars from bundled raw JSON when their
 * tables are empty. It then refreshes them from the server at most once per five minutes.
 */
public class SyncArtJob extends Job {

    /**
     * Throttle window in milliseconds: 1000 * 60 * 5 = 300000.
     */
    long FIVE_MIN = 1000 * 60 * 5;

    public SyncArtJob() {
        // Grouping by "SyncArtJob" makes queued copies of this job run one at a time.
        super(new Params(Priority.MID).requireNetwork().groupBy("SyncArtJob"));
    }
    @Override
    public void onAdded() {
        // Tells listeners a sync is queued; UPDATE follows when onRun completes.
        ChattyEventBus.post(new ArtEvent(ArtEvent.PENDING));
    }

    @Override
    public void onRun() throws Throwable {
        ArtApi artApi = new ArtApi(LifeCycleConsts.getContext());
        long drawableCount = ChattyDao.getInstance().getDrawableDao().count();
        if (drawableCount == 0) {
            syncLocalDrawables();
        }
        long colorCount = ChattyDao.getInstance().getColorDao().count();
        if (colorCount == 0) {
            syncLocalColors();
        }

        // If either default avatar is missing, the job seeds both locally and fetches defaults
        // from the server, outside the five-minute throttle.
        Object female = ChattyDao.getInstance().getAvatarDao().load("female");
        Object male = ChattyDao.getInstance().getAvatarDao().load("male");
        if (male == null || female == null) {
            syncLocalDefaultAvatars();
            AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
            avatarApi.getDefaultAvatars();
        }

        long bundleCount = ChattyDao.getInstance().getBundleAvatarDao().count();
        if (bundleCount == 0) {
            syncLocalBundleAvatars();
        }

        // The remote fetch runs only when the stored time plus 300000 ms is already in the past.
        long lastSync = DataStore.getLong("sync_art");
        if ((FIVE_MIN + lastSync) < Misc.getCurrentTime()) {
            try {
                artApi.getColors();
                artApi.getDrawables();
                artApi.getBundleAvatars();
            } catch (Exception e) {
                BLog.get().Log(e);
            }
            // This is written even when a fetch above failed, so the next remote attempt waits
            // another five minutes.
            DataStore.set("sync_art", Misc.getCurrentTime());
        }

        // Posted on every run that reaches here, whether or not the remote fetch ran.
        ChattyEventBus.post(new ArtEvent(ArtEvent.UPDATE));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only throwables from the seeding steps or the default avatar fetch reach here; remote
        // art errors are caught above.
        return true;
    }

    /**
     * Feeds the bundled JSON through the same parser used for server responses, so seed data lands
     * in the same tables.
     */
    private void syncLocalDrawables() {
        Gson gson = new Gson();
        String resStr = Misc.getStringFromResRaw(R.raw.drawables, LifeCycleConsts.getContext());
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds Drawable
        // elements rather than maps.
        Type drawableType = new TypeToken<Api.APIResponse<Drawable>>() {}.getType();
        Api.APIResponse<Drawable> sampleDrawablesResponse = gson.fromJson(resStr, drawableType);
        ArtApi artApi = new ArtApi(LifeCycleConsts.getContext());
        artApi.parseDrawables(sampleDrawablesResponse);
    }

    private void syncLocalColors() {
        Gson gson = new Gson();
        String resStr = Misc.getStringFromResRaw(R.raw.colors, LifeCycleConsts.getContext());
        Type colorType = new TypeToken<Api.APIResponse<Color>>() {}.getType();
        Api.APIResponse<Color> sampleColorsResponse = gson.fromJson(resStr, colorType);
        ArtApi artApi = new ArtApi(LifeCycleConsts.getContext());
        artApi.parseColors(sampleColorsResponse);
    }

    private void syncLocalBundleAvatars() {
        Gson gson = new Gson();
        String resStr = Misc.getStringFromResRaw(R.raw.bundle_me_avatar, LifeCycleConsts.getContext());
        Type avatarType = new TypeToken<Api.APIResponse<BundleAvatarModel>>() {}.getType();
        Api.APIResponse<BundleAvatarModel> avatarModelAPIResponse = gson.fromJson(resStr, avatarType);
        ArtApi artApi = new ArtApi(LifeCycleConsts.getContext());
        artApi.parseBundleAvatars(avatarModelAPIResponse);
    }

    private void syncLocalDefaultAvatars() {
        Gson gson = new Gson();
        String resStr = Misc.getStringFromResRaw(R.raw.default_avatars, LifeCycleConsts.getContext());
        Type avatarType = new TypeToken<Api.APIResponse<AvatarModel>>() {}.getType();
        Api.APIResponse<AvatarModel> avatarModelAPIResponse = gson.fromJson(resStr, avatarType);
        AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
        avatarApi.parseDefaultAvatars(avatarModelAPIResponse);
    }
}
