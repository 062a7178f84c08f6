/*
 * Sends a chat typing notice over a websocket as a low-priority job that waits for network. At run
 * time it stamps the model with its typing path and the current time, then sends it as Gson JSON.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketSendTypingJob extends Job {

    private WebSocket webSocket;
    private ChatTypingModel chatTypingModel;
    private Gson gson;

    public WebSocketSendTypingJob(WebSocket webSocket, ChatTypingModel chatTypingModel) {
        super(new Params(Priority.LOW).requireNetwork());
        this.webSocket = webSocket;
        this.chatTypingModel = chatTypingModel;
        gson = new Gson();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // If the socket is down, the job ends without sending, and nothing retries it.
        if(webSocket.isConnected()) {
            chatTypingModel.setUrl("/chat/" + chatTypingModel.getChat_id() + "/typing");
            chatTypingModel.setUpdated_at(Misc.getCurrentTime());
            String messageToSend = gson.toJson(chatTypingModel);
            webSocket.send(messageToSend);
            BLog.e(messageToSend);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a throwable from send is not retried, so that notice is dropped.
        return false;
    }
}
