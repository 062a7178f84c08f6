/*
 * Sends a live quote render request over the web socket. The query text is URL-encoded into a GET
 * url, and the query field is cleared before the model is serialized. Jobs share the
 * live_quote_render group, so requests go out one at a time in queue order.
 */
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

public class WebSocketSearchQuoteJob extends Job {

    private WebSocket webSocket;
    private SearchModel mSearchModel;
    private Gson gson;

    public WebSocketSearchQuoteJob(WebSocket socket, SearchModel searchModel) {
        super(new Params(Priority.MID).requireNetwork().groupBy("live_quote_render"));
        this.webSocket = socket;
        this.mSearchModel = searchModel;
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        if (webSocket.isConnected() && mSearchModel.getQuery()!=null) {
            // URLEncoder turns spaces into + and # into %23, so the query "good day #sun" becomes
            // message=good+day+%23sun.
            mSearchModel.setUrl("/hashtag/me/render?message=" + URLEncoder.encode(mSearchModel.getQuery(),"utf-8"));
            mSearchModel.setUpdated_at(Misc.getCurrentTime());
            mSearchModel.setMethod("GET");
            // Clearing the query keeps it out of the JSON, because Gson skips null fields by
            // default. A second run with the same model then finds the query null and sends
            // nothing.
            mSearchModel.setQuery(null);
            String messageToSend = gson.toJson(mSearchModel);

            webSocket.send(messageToSend);

            BLog.e("WebSocketSearchQuoteJob messageToSend: " + messageToSend);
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
