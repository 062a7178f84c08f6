/*
 * Registers the device with Google Cloud Messaging for the logged-in user, then hands a filled
 * Device record to a separate UpdateDeviceJob for upload. The constructor captures the context,
 * job manager and GCM instance when the job is created, and the job is not marked to persist.
 * onRun checks Play Services first, then reads the login, registers and builds the device. Nothing
 * happens without Play Services or without a stored login.
 */
package com.solnelix.bebo.Jobs;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Device;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import java.io.IOException;

public class GcmJob extends Job {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Context mContext;
    private JobManager jobManager;
    private GoogleCloudMessaging gcm;

    public GcmJob() {
        super(new Params(Priority.MID)
                .requireNetwork());

        this.mContext = LifeCycleConsts.getContext();

        this.jobManager = BeboApplication.getInstance().getJobManager();
        // The GCM instance comes from the activity that is current when the job is constructed,
        // not when it runs.
        this.gcm = GoogleCloudMessaging.getInstance(LifeCycleConsts.getActivity());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // check if play services is available
        if (checkPlayServices()) {
            try {
                Login login = Login.getLoggedInUser(mContext);

                // Without a login the job skips registration and ends without posting anything.
                if (login != null) {
                    // register blocks on the network and returns the registration id, which
                    // becomes the device token below.
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");

                    // get values for new device
                    String user_id = login.getUser_id();
                    String app_version = Misc.getAppVersion();
                    // Manufacturer and model are lower-cased and joined by one space, so a maker
                    // ABC with model X1 gives "abc x1" as the device details.
                    String brand = Build.MANUFACTURER.toLowerCase();
                    String model = Build.MODEL.toLowerCase();

                    String os_version = Misc.getOsVersion();

                    Device device = new Device();
                    device.setDevice_type("android");
                    device.setToken(regid);
                    device.setUser_id(user_id);
                    device.setAndroid_id(Misc.getAndroidId());
                    device.setAndroid_udid(Misc.getUdid());
                    device.setApp_version(app_version);
                    device.setOs_version(os_version);
                    device.setDevice_details(brand + " " + model);

                    // create the device at this user
                    jobManager.addJob(new UpdateDeviceJob(device));
                }
            } catch (IOException e) {
                // An IOException from registration is printed and thrown again, so the job is
                // retried.
                e.printStackTrace();
                throw e;
            }
        }

    }

    @Override
    protected void onCancel() {
        // A cancelled run, including one whose retries have run out, is reported as a chat FAIL
        // event.
        ChattyEventBus.post(new ChatEvent(ChatEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS makes this return false, whether or not the error is
        // user-recoverable. onRun then skips registration without throwing.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LifeCycleConsts.getActivity());
        boolean supported = false;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            } else {
                BLog.get().e("This device is not supported");
                supported = false;
            }
            return supported;
        }
        return true;
    }
}
