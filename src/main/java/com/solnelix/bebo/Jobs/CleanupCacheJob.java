/*
 * Wipes local app state in a low-priority job that needs no network. One onRun clears, in order,
 * the application's data store, every table of the listed DAOs, a fixed set of preference keys,
 * and the entries directly inside the cache directory.
 */
package com.solnelix.bebo.Jobs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

public class CleanupCacheJob extends Job {

    public CleanupCacheJob() {
        super(new Params(Priority.LOW));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        BeboApplication.getInstance().clearDataStore();

        // Each deleteAll empties one table. Login rows go first, so they are gone even if a later
        // delete throws.
        ChattyDao.getInstance().getLoginDao().deleteAll();
        ChattyDao.getInstance().getUserDao().deleteAll();
        ChattyDao.getInstance().getChatDao().deleteAll();
        ChattyDao.getInstance().getMessageDao().deleteAll();
        ChattyDao.getInstance().getAvatarDao().deleteAll();
        ChattyDao.getInstance().getHashtagDiscoveredDao().deleteAll();
        ChattyDao.getInstance().getFriendDao().deleteAll();
        ChattyDao.getInstance().getEmojiDao().deleteAll();
        ChattyDao.getInstance().getBlockedUserDao().deleteAll();

        // clear sharedPreferences
        clearSharedPrefs();

        // clear all cached files
        String cache_dir = Misc.getCacheDirectory();

        File file = new File(cache_dir);

        String[] myFiles = file.list();

        // list() returns null when the directory does not exist
        if (myFiles != null) {
            // Only direct entries are removed. File.delete returns false rather than throwing for
            // a non-empty subdirectory, and the result is ignored here.
            for (int i = 0; i < myFiles.length; i++) {
                File myFile = new File(file, myFiles[i]);
                myFile.delete();
            }
        }

    }

    /**
     * Only the keys listed below are removed from the default preferences file, so any other key
     * survives the cleanup.
     */
    private void clearSharedPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());
        SharedPreferences.Editor edit = prefs.edit();

        edit.remove(AppConsts.USER_SETTINGS_MUTE);

        edit.remove("home_screen_first_time");
        edit.remove(AppConsts.HOME_SCREEN_SECOND_TIME);
        edit.remove(AppConsts.HOME_SCREEN_THIRD_TIME);
        edit.remove(AppConsts.HOME_SCREEN_FOURTH_TIME);

        edit.remove("create_screen_first_time");

        edit.remove(AppConsts.SETTINGS_PREFERENCES);
        edit.remove(AppConsts.FLAGS_PREFERENCES);

        edit.remove(AppConsts.SHARE_TEXT_PREFERENCES);

        edit.remove(AppConsts.APP_RATE_FIRST_TIME);

        edit.remove("login_access_token");
        edit.remove("login_user_id");

        // apply updates the in-memory preferences at once and writes them to disk later, reporting
        // no failure back.
        edit.apply();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failure part-way is not retried, so whatever was deleted before the throw stays
        // deleted and the rest stays in place.
        return false;
    }
}
