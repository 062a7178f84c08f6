/*
 * Posts a luv and stores the message the server returns with status 0, together with its receiver
 * and user objects. It returns null when the reply is empty. A RetrofitError is not caught and
 * reaches the caller.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Jobs.CreateLuvJob;
import com.solnelix.bebo.Message;

import retrofit.http.Body;
import retrofit.http.POST;

public class LuvApi extends Api {
    private interface LuvInterface {

        //Create Luv
        @POST("/luv")
        APIResponse<Message> createLuv(@Body CreateLuvJob.LuvHolder luv);

    }
    private LuvApi.LuvInterface interfaceObj = restAdapter.create(LuvApi.LuvInterface.class);

    public LuvApi(Context context) {
        super(context);
    }


    public Message createLuv(CreateLuvJob.LuvHolder luvHolder){
        Message ret = null;
        Api.APIResponse<Message> results = interfaceObj.createLuv(luvHolder);
        if(results!=null&&results.getResults().size()>0){
            ret = results.getResults().get(0);
            ret.set_status(0);
            ret.save(true);
            // The reply must carry receiver and user objects, or these saves throw a
            // NullPointerException.
            ret.getReceiver().save(true);
            ret.getUser().save(true);
        }
        return ret;
    }

}
