/*
 * Application subclass that exposes itself through a static accessor once onCreate runs, builds
 * two separate job queues told apart by their configuration ids, and offers a private preferences
 * store that can be wiped.
 */
package com.solnelix.bebo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

public class BeboApplication extends Application {

    private static BeboApplication instance;
    private JobManager jobManager;
    private JobManager chattyJobManager;

    public static BeboApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment, so callers must not use it before the
        // application has been created.
        instance = this;
        jobManager = new JobManager(this, new Configuration.Builder(this).id(AppConsts.JOB_DEFAULT).build());
        chattyJobManager = new JobManager(this, new Configuration.Builder(this).id(AppConsts.JOB_CHATTY).build());
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public JobManager getChattyJobManager() {
        return chattyJobManager;
    }

    public SharedPreferences getDataStore() {
        return getSharedPreferences(AppConsts.DATASTORE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearDataStore() {
        getDataStore().edit().clear().commit();
    }
}
