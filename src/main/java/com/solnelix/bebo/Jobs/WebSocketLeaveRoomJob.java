/*
 * Sends a JSON message addressed to /chat/<id>/offline over the web socket for the given chat,
 * stamped with the current time. When the socket is disconnected it only logs.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Models.WebSocketModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketLeaveRoomJob extends Job {

    private WebSocket webSocket;
    private ChatTypingModel chat;
    private Gson gson;

    public WebSocketLeaveRoomJob(WebSocket socket, ChatTypingModel chat) {
        super(new Params(Priority.LOW).requireNetwork());
        this.webSocket = socket;
        this.chat = chat;
        gson = new Gson();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (webSocket.isConnected()) {
            // A fresh ChatJoin holds just the url and timestamp, leaving the caller's chat model
            // unchanged. For example, chat id 42 gives /chat/42/offline.
            ChatJoin chatJoin = new ChatJoin();
            chatJoin.setUrl("/chat/" + chat.getChat_id() + "/offline");
            chatJoin.setUpdated_at(Misc.getCurrentTime());
            String chatToSend = gson.toJson(chatJoin);
            webSocket.send(chatToSend);
            BLog.e(chatToSend);
        } else {
            BLog.e("Websocket not conencted");
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    /**
     * Empty subclass giving the message WebSocketModel's fields for Gson. It has the same shape as
     * the join message.
     */
    class ChatJoin extends WebSocketModel {
    }
}
