/*
 * Sends the given chat model itself over the web socket, with its url set to
 * /chat/<id>/game_online and a fresh timestamp. Nothing is sent when the socket is not connected.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketSendGameOnlineJob extends Job {

    private WebSocket webSocket;
    private ChatTypingModel chatTypingModel;
    private Gson gson;

    public WebSocketSendGameOnlineJob(WebSocket socket, ChatTypingModel chat) {
        super(new Params(Priority.LOW).requireNetwork());
        this.webSocket = socket;
        this.chatTypingModel = chat;
        gson = new Gson();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (webSocket.isConnected()) {
            // The passed model is mutated in place, so the caller's object keeps this url and
            // timestamp afterwards. For example, chat id 7 gives /chat/7/game_online.
            chatTypingModel.setUrl("/chat/" + chatTypingModel.getChat_id() + "/game_online");
            chatTypingModel.setUpdated_at(Misc.getCurrentTime());
            String messageToSend = gson.toJson(chatTypingModel);
            webSocket.send(messageToSend);
            BLog.e("WebSocketSendGAmeOnlineJob messageToSend: " + messageToSend);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable cancels the job instead of rerunning it. A run while disconnected completes
        // without sending.
        return false;
    }
}
