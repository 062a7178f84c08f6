/*
 * Sends a given model back over the web socket as JSON, stamped with the current time. It runs as
 * a low-priority job that needs the network and is kept only in memory, not persisted.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.WebSocketModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketAckJob extends Job {

    private WebSocket webSocket;
    private WebSocketModel webSocketModel;
    private Gson gson;

    public WebSocketAckJob(WebSocket socket, WebSocketModel model) {
        super(new Params(Priority.LOW).requireNetwork());
        this.webSocket = socket;
        this.webSocketModel = model;
        gson = new Gson();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // When the socket is not connected nothing is sent and the job still completes, so the ack
        // is dropped rather than retried.
        if (webSocket.isConnected()) {
            // The timestamp is written into the caller's model itself, so that object keeps the
            // new updated_at afterwards.
            webSocketModel.setUpdated_at(Misc.getCurrentTime());
            String messageToSend = gson.toJson(webSocketModel);
            webSocket.send(messageToSend);
            BLog.e("WebSocket Ack Job messageToSend: " + messageToSend);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
