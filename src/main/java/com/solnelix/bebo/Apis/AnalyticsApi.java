/*
 * Sends a batch of analytics events to the server in one POST through the inherited rest adapter,
 * logging rather than throwing on a network or HTTP failure.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Models.AnalyticsModel;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Utils.BLog;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

public class AnalyticsApi extends Api {

    /**
     * Field initializers run after the Api constructor returns, so restAdapter is already built
     * here.
     */
    private AnalyticsInterface interfaceObj = restAdapter.create(AnalyticsInterface.class);

    public AnalyticsApi(Context context) {
        super(context);
    }

    private interface AnalyticsInterface {
        @POST("/analytics/me/event")
        APIResponse<AvatarModel> sendEvents(@Body AnalyticsEvents events);
    }

    // wraps the list so it is sent as a json object with an "events" field
    private class AnalyticsEvents {
        List<AnalyticsModel> events;
    }

    public void sendAnalyticsEvents(List<AnalyticsModel> events) {
        // A null or empty list sends nothing; the parsed response is not used.
        if(events != null && events.size() > 0) {
            try {
                AnalyticsEvents analyticsEvents = new AnalyticsEvents();
                analyticsEvents.events = events;
                interfaceObj.sendEvents(analyticsEvents);
            } catch (RetrofitError error) {
                BLog.get().Log(error);
            }
        }
    }
}
