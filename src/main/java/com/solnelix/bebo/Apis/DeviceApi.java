/*
 * Registers the device with the server and records the outcome in the local Device row's status.
 * The row is saved with status 1 before sending. A non-empty reply replaces it with the server's
 * copy at status 0. An empty reply or a failure while reading the reply gives status 3. A
 * RetrofitError is not caught and propagates, leaving the row at status 1.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Device;

import retrofit.http.Body;
import retrofit.http.POST;

public class DeviceApi extends Api {
    private interface DeviceInterface {

        //Create Device
        @POST("/device")
        Api.APIResponse<Device> createDevice(@Body Device device);

    }
    private DeviceApi.DeviceInterface interfaceObj = restAdapter.create(DeviceApi.DeviceInterface.class);
    public DeviceApi(Context context) {
        super(context);
    }


    public Device createDevice(Device device){
        device.set_status(1);
        device.save(true);
        APIResponse<Device> results = interfaceObj.createDevice(device);
        //Mark the device as synced, or as failed when the server returned nothing usable
        if(results!=null&&results.getResults().size()>0) {
            try{
                device = results.getResults().get(0);
                device.set_status(0);
            }catch (Exception e){
                device.set_status(3);
            }
        }else
            device.set_status(3);
        device.save(true);
        return device;
    }

}
