/*
 * Decodes one websocket text frame as JSON and dispatches it by its routing_key. Frames carrying a
 * req_id are acknowledged. Notifications are saved, chat presence and typing frames become
 * ChatEvents, and user and hashtag search replies become SearchEvents. The frame is parsed once as
 * a WebSocketModel for the envelope fields, then again as the model type the routing key selects.
 * Malformed JSON is logged and dropped, and an unrecognised routing key is ignored without any
 * log.
 */
package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.SearchEvent;
import com.solnelix.bebo.Events.WebSocketEvent;
import com.solnelix.bebo.Models.ChatTypingModel;
import com.solnelix.bebo.Models.NotificationModel;
import com.solnelix.bebo.Models.SearchResultQuoteModel;
import com.solnelix.bebo.Models.SearchResultUserModel;
import com.solnelix.bebo.Models.WebSocketModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.WebSockets.WebSocketMessage;
import com.solnelix.bebo.WebSockets.WebSocketResponse;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParseWebsocketMessageJob extends Job {

    private WebSocketMessage message = null;

    public ParseWebsocketMessageJob(WebSocketMessage message) {
        // There is no persist() call here, so unlike the login and send jobs this one is not
        // written to the queue's storage.
        super(new Params(Priority.MID).requireNetwork());
        this.message = message;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Gson gson = new Gson();
        String json = message.getText();

        BLog.e("websocket message: " + json);

        try {
            WebSocketModel websocketModel = gson.fromJson(json, WebSocketModel.class);
            if (websocketModel != null) {
                // A frame with a req_id is answered by posting a REQ_ACK event whose ack_id echoes
                // that id; for example, req_id "7" yields an ack with ack_id "7".
                if (websocketModel.getReq_id() != null) {
                    //send out ack
                    WebSocketModel ack = new WebSocketModel();
                    ack.setAck_id(websocketModel.getReq_id());
                    ChattyEventBus.post(new WebSocketEvent(WebSocketEvent.REQ_ACK, ack));

                }
                if (websocketModel.getAck_id() != null) {
                    //remove websocket event waiting
                }
            }

            // Gson returns null for empty input, so an empty frame leaves websocketModel null and
            // lands in the no routing_key log rather than throwing.
            String routing_key = websocketModel != null ? websocketModel.getRouting_key() : null;
            if (routing_key == null) {
                BLog.e("ParseWebSocket no routing_key");
            } else if (routing_key.equals("POST.notification.notification")) {
                try {
                    NotificationModel notificationModel = gson.fromJson(json, NotificationModel.class);
                    if (notificationModel != null) {
                        notificationModel.save();
                    }
                } catch (JsonSyntaxException jse) {
                    BLog.get().Log(jse);
                } catch (Exception e) {
                    // Save errors other than JSON syntax are rethrown as a bare Throwable, which
                    // the outer JsonSyntaxException catch does not match. The queue therefore
                    // reruns the job, while syntax errors are only logged.
                    BLog.get().Log(e);
                    throw new Throwable();
                }
            } else if (routing_key.equals("POST.chat.typing")) {
                // Each chat branch reparses the whole frame as ChatTypingModel. Only the ChatEvent
                // type differs: typing, join, leave, game online or game offline.
                ChatTypingModel typingModel = gson.fromJson(json, ChatTypingModel.class);
                ChattyEventBus.post(new ChatEvent(ChatEvent.TYPING, typingModel));
            } else if (routing_key.equals("POST.chat.online")) {
                ChatTypingModel typingModel = gson.fromJson(json, ChatTypingModel.class);
                ChattyEventBus.post(new ChatEvent(ChatEvent.JOIN, typingModel));
            } else if (routing_key.equals("POST.chat.offline")) {
                ChatTypingModel typingModel = gson.fromJson(json, ChatTypingModel.class);
                ChattyEventBus.post(new ChatEvent(ChatEvent.LEAVE, typingModel));
            } else if (routing_key.equals("POST.chat.game_online")) {
                ChatTypingModel typingModel = gson.fromJson(json, ChatTypingModel.class);
                ChattyEventBus.post(new ChatEvent(ChatEvent.GAME_ONLINE, typingModel));
            } else if (routing_key.equals("POST.chat.game_offline")) {
                ChatTypingModel typingModel = gson.fromJson(json, ChatTypingModel.class);
                ChattyEventBus.post(new ChatEvent(ChatEvent.GAME_OFFLINE, typingModel));
            } else if (routing_key.equals("GET.user.search")) {
                Type searchResultUserModelListType = new TypeToken<WebSocketResponse<SearchResultUserModel>>() {}.getType();
                WebSocketResponse<SearchResultUserModel> searchResponse = gson.fromJson(json, searchResultUserModelListType);
                // Results already marked as friends are dropped, and nothing is posted if none
                // remain; for example, three results with one friend post a list of two.
                List<SearchResultUserModel> filteredResults = new ArrayList<SearchResultUserModel>();
                for (SearchResultUserModel m : searchResponse.getResults()) {
                    if (!m.isFriend()) {
                        filteredResults.add(m);
                    }
                }
                if (filteredResults.size() > 0) {
                    ChattyEventBus.post(new SearchEvent(SearchEvent.RESULT_USER, filteredResults));
                }
            } else if (routing_key.equals("GET.hashtag.render")) {
                Type searchResultQuoteModelListType = new TypeToken<WebSocketResponse<SearchResultQuoteModel>>() {}.getType();
                WebSocketResponse<SearchResultQuoteModel> searchResponse = gson.fromJson(json, searchResultQuoteModelListType);
                // Only the first result is posted as the quote, and any further results are
                // ignored.
                if (searchResponse != null && searchResponse.getResults().size() > 0) {
                    ChattyEventBus.post(new SearchEvent(SearchEvent.RESULT_QUOTE, searchResponse.getResults().get(0)));
                }
            }
        } catch (JsonSyntaxException jse) {
            // Catches syntax errors from the envelope parse and from every branch parse, so a
            // malformed frame ends the run without a retry.
            BLog.get().Log(jse);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true is what makes the Throwable thrown from the notification branch cause a
        // rerun.
        return true;
    }

}
