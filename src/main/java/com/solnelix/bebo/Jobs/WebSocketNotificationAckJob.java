/*
 * Acknowledges notifications by sending the given model as a JSON POST addressed to
 * /notification/me/ack over the web socket. A fresh request id and timestamp are set first. It
 * runs as a high-priority, network-dependent job that is kept only in memory.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.NotificationAckModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketNotificationAckJob extends Job {

    private WebSocket mWebSocket;
    private Gson gson;
    private NotificationAckModel mModel;

    public WebSocketNotificationAckJob(WebSocket socket, NotificationAckModel model) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.mWebSocket = socket;
        this.mModel = model;
        gson = new Gson();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // A null model skips the send entirely and the job still completes.
        if (mModel != null) {
            mModel.setUrl("/notification/me/ack");
            // A new uuid is set on every run, overwriting any request id already on the model. The
            // caller's object is mutated in place.
            mModel.setReq_id(Misc.uuid());
            mModel.setMethod("POST");
            mModel.setUpdated_at(Misc.getCurrentTime());
            String messageToSend = gson.toJson(mModel);
            mWebSocket.send(messageToSend);
            BLog.e("WebSocketNotificationAckJob messageToSend: " + messageToSend);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable from send cancels the job rather than rerunning it.
        return false;
    }
}
