package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnelix.bebo.Models.SearchModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.net.URLEncoder;

/**
 * Sends a live user search over the web socket as a GET for /user/me/search, with the query
 * URL-encoded as the name and limit=-1. Jobs share the live_user_search group, so searches run one
 * at a time in queue order.
 */
public class WebSocketSearchUserJob extends Job {

    private WebSocket webSocket;
    private SearchModel mSearchModel;
    private Gson gson;

    public WebSocketSearchUserJob(WebSocket socket, SearchModel searchModel) {
        super(new Params(Priority.LOW).groupBy("live_user_search").requireNetwork());
        this.webSocket = socket;
        this.mSearchModel = searchModel;
        // Disabling HTML escaping keeps = and & in the url literal in the JSON.
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // An empty query sends nothing. The check is on the raw text, so a query of only spaces is
        // still sent, encoded as + signs.
        if (webSocket.isConnected() && !mSearchModel.getQuery().isEmpty()) {
            // For example, the query "ann lee" gives /user/me/search?name=ann+lee&limit=-1.
            mSearchModel.setUrl("/user/me/search?name=" + URLEncoder.encode(mSearchModel.getQuery(), "utf-8") + "&limit=-1");
            mSearchModel.setUpdated_at(Misc.getCurrentTime());
            mSearchModel.setMethod("GET");
            // The query moves into the url and is nulled so Gson leaves it out of the JSON. The
            // caller's model is changed in place.
            mSearchModel.setQuery(null);
            String messageToSend = gson.toJson(mSearchModel);

            webSocket.send(messageToSend);

            BLog.e("WebSocketSearchJob messageToSend: " + messageToSend);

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
