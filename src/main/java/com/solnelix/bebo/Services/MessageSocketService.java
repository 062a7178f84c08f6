/*
 * Keeps one WebSocket connection open for the app and links it to the ChattyEventBus.
 * onStartCommand reads the user's credentials once, calls start() to build the socket with its
 * headers and event handler, and registers this object for bus events. The connect, the disconnect
 * and every outgoing message run as background jobs that receive the shared websocket. Incoming
 * frames go to a parse job and are re-posted on the bus, while chat, app, search, socket and
 * notification events from the bus become send jobs. The static isStarted flag decides both
 * whether credentials are read and whether a closed socket is reconnected.
 */
package com.solnelix.bebo.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.Events.AppEvent;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.NotificationEvent;
import com.solnelix.bebo.Events.SearchEvent;
import com.solnelix.bebo.Events.WebSocketEvent;
import com.solnelix.bebo.Events.WebSocketMessageEvent;
import com.solnelix.bebo.Jobs.ParseWebsocketMessageJob;
import com.solnelix.bebo.Jobs.WebSocketAckJob;
import com.solnelix.bebo.Jobs.WebSocketConnectJob;
import com.solnelix.bebo.Jobs.WebSocketDisconnectJob;
import com.solnelix.bebo.Jobs.WebSocketJoinRoomJob;
import com.solnelix.bebo.Jobs.WebSocketLeaveRoomJob;
import com.solnelix.bebo.Jobs.WebSocketNotificationAckJob;
import com.solnelix.bebo.Jobs.WebSocketSearchQuoteJob;
import com.solnelix.bebo.Jobs.WebSocketSearchUserJob;
import com.solnelix.bebo.Jobs.WebSocketSendGameOfflineJob;
import com.solnelix.bebo.Jobs.WebSocketSendGameOnlineJob;
import com.solnelix.bebo.Jobs.WebSocketSendTypingJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Models.NotificationAckModel;
import com.solnelix.bebo.Models.WebSocketModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.solnelix.bebo.WebSockets.WebSocketEventHandler;
import com.solnelix.bebo.WebSockets.WebSocketMessage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MessageSocketService extends Service {


    private HashMap<String, Object> request_ids = new HashMap<>();
    /**
     * Static, so it outlives any one instance; only onDestroy clears it.
     */
    private static boolean isStarted = false;
    private String user_id;
    private String access_token;
    private WebSocket websocket;
    private Gson gson;


    public static boolean isStarted() {
        return isStarted;
    }

    public void onCreate() {
        gson = new Gson();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Credentials are read only on the first start that carries an intent, and later starts
        // keep the stored values. With START_STICKY the system may restart the service with a null
        // intent; then nothing is read, and start() does nothing while access_token is still null.
        if (!isStarted && intent != null) {
            isStarted = true;
            user_id = intent.getStringExtra("user_id");
            access_token = intent.getStringExtra("access_token");
        }
        start();
        ChattyEventBus.register(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void start(){
        // A new socket is built only when there is a token and the socket is missing or has
        // dropped, so repeated start commands do not open a second connection.
        if (access_token != null && (websocket == null || !websocket.isConnected())) {
            try {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("X-Api-Token", access_token );
                headers.put("User-Agent", Api.getUserAgent(LifeCycleConsts.getContext()) );
                final URI url = new URI(Consts.websocket_url);
                websocket = new WebSocket(url, null, headers );
                websocket.setEventHandler(new WebSocketEventHandler() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onMessage(WebSocketMessage message) {
                        // we have a message to parse.
                        BeboApplication.getInstance().getJobManager().addJobInBackground( new ParseWebsocketMessageJob( message ) );
                        // The frame is queued for parsing first and then posted raw on the bus as
                        // INCOMING, so other listeners see the same frame.
                        ChattyEventBus.post(new WebSocketMessageEvent(WebSocketMessageEvent.INCOMING, message));
                    }
                    @Override
                    public void onError(IOException exception) {
                        BLog.get().Log(exception);
                    }

                    @Override
                    public void onClose() {
                        // onDestroy clears isStarted before it queues the disconnect, so a close
                        // caused by shutdown is not followed by a reconnect.
                        if(isStarted){
                            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketConnectJob( websocket ) );
                        }
                    }

                    @Override
                    public void onPing() {
                        if ( websocket != null && websocket.isConnected() ) {
                            websocket.sendPong();
                        }
                    }

                    @Override
                    public void onPong() {
                    }


                });
                // The connect runs in a background job, so this method returns before the socket
                // is open.
                BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketConnectJob( websocket ) );
            } catch (URISyntaxException e) {
                // If websocket_url is malformed, no socket is created and no job is queued.
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(){
        // This must come before the disconnect job so that onClose skips its reconnect.
        isStarted = false;
        if ( websocket != null ) {
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketDisconnectJob( websocket ) );
        }
        ChattyEventBus.unregister(this);
    }

    /**
     * Each chat event type maps to a send job that carries the event's ChatTypingModel; other
     * types are ignored.
     */
    public void onEvent( ChatEvent event ) {
        if ( event.getType() == ChatEvent.USER_JOIN ) {
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketJoinRoomJob( websocket, event.getChatTypingModel() ) );
        } else if ( event.getType() == ChatEvent.USER_LEAVE ) {
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketLeaveRoomJob( websocket, event.getChatTypingModel() ) );
        } else if ( event.getType() == ChatEvent.USER_TYPING ) {
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketSendTypingJob( websocket, event.getChatTypingModel() ) );
        } else if ( event.getType() == ChatEvent.USER_GAME_ONLINE ) {
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketSendGameOnlineJob( websocket, event.getChatTypingModel() ) );
        }
    }

    public void onEvent(AppEvent event) {
        // When the app closes while a chat is active, a game-offline message is sent for that chat
        // id alone.
        if (event.getType() == AppEvent.CLOSE && MainActivity.getActive_chat_id() != null) {
            ChatTypingModel chatTypingModel = new ChatTypingModel();
            chatTypingModel.setChat_id(MainActivity.getActive_chat_id());
            BeboApplication.getInstance().getJobManager().addJobInBackground( new WebSocketSendGameOfflineJob( websocket, chatTypingModel ) );
        }
    }

    public void onEvent(SearchEvent event) {
        if (event.getSearchModel() != null) {
            if (event.getType() == SearchEvent.USER) {
                BeboApplication.getInstance().getJobManager().addJobInBackground(new WebSocketSearchUserJob(websocket, event.getSearchModel()));
            } else if (event.getType() == SearchEvent.QUOTE) {
                BeboApplication.getInstance().getJobManager().addJobInBackground(new WebSocketSearchQuoteJob(websocket, event.getSearchModel()));
            }
        }
    }

    public void onEvent( WebSocketEvent event ) {
        // ACK needs no action. Only REQ_ACK sends a reply, and it goes through the chatty job
        // manager rather than the default one.
        if ( event.getType() == WebSocketEvent.ACK ) {

        } else if ( event.getType() == WebSocketEvent.REQ_ACK ) {
            WebSocketModel webSocketModel = event.getWebSocketModel();
            BeboApplication.getInstance().getChattyJobManager().addJobInBackground( new WebSocketAckJob( websocket,  webSocketModel ) );
        }
    }

    public void onEvent(NotificationEvent e) {
        // A notification is acknowledged by its key, and events without a key are dropped.
        if (e.getType() == NotificationEvent.ACKNOWLEDGE && e.getK() != null) {
            NotificationAckModel m = new NotificationAckModel(e.getK());
            BeboApplication.getInstance().getChattyJobManager().addJobInBackground(new WebSocketNotificationAckJob(websocket, m));
        }
    }
}
