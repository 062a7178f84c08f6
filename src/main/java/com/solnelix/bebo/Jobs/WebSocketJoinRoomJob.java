/*
 * Sends a JSON message addressed to /chat/<id>/online over the web socket for the given chat,
 * stamped with the current time. Nothing is sent when the socket is not connected.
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

public class WebSocketJoinRoomJob extends Job {

    private WebSocket webSocket;
    private ChatTypingModel chat;
    private Gson gson;

    public WebSocketJoinRoomJob(WebSocket socket, ChatTypingModel chat) {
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
            // A fresh ChatJoin carries only the url and timestamp, so the passed chat model is not
            // modified. For example, chat id 42 gives the url /chat/42/online.
            ChatJoin chatJoin = new ChatJoin();
            chatJoin.setUrl("/chat/" + chat.getChat_id() + "/online");
            chatJoin.setUpdated_at(Misc.getCurrentTime());
            String chatToSend = gson.toJson(chatJoin);
            webSocket.send(chatToSend);
            BLog.e(chatToSend);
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
     * Empty subclass that gives the message WebSocketModel's fields for Gson to serialize, without
     * any chat-specific data.
     */
    class ChatJoin extends WebSocketModel {
    }
}
