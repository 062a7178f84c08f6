/*
 * Registers a device with the server through a queued job that needs the network, survives
 * restarts and runs one at a time within its group. It posts PENDING when queued, then UPDATE or
 * FAIL after each attempt.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.DeviceApi;
import com.solnelix.bebo.Device;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.DeviceEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

public class UpdateDeviceJob extends Job implements Serializable {

    private Device device;

    public UpdateDeviceJob(Device device) {
        super(new Params(Priority.MID).requireNetwork().persist().groupBy("UpdateDeviceJob"));
        this.device = device;
    }

    @Override
    public void onAdded() {
        ChattyEventBus.post(new DeviceEvent(DeviceEvent.PENDING));
    }

    @Override
    public void onRun() throws Throwable {
        try{
            DeviceApi deviceApi = new DeviceApi(LifeCycleConsts.getContext());

            device = deviceApi.createDevice(device);

            // A null reply from createDevice counts as a failure and posts FAIL rather than
            // UPDATE.
            if (device!=null)
                ChattyEventBus.post(new DeviceEvent(DeviceEvent.UPDATE));
            else{
                ChattyEventBus.post(new DeviceEvent(DeviceEvent.FAIL));
            }
        }catch (Exception e){
            BLog.get().Log(e);
            ChattyEventBus.post(new DeviceEvent(DeviceEvent.FAIL));
        }
    }

    @Override
    protected void onCancel() {
        ChattyEventBus.post(new DeviceEvent(DeviceEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
