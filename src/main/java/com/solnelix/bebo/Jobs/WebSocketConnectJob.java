package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.solnelix.bebo.WebSockets.WebSocketException;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Opens the socket on the job queue's thread. It is not persisted, so a pending connect does not
 * survive a restart.
 */
public class WebSocketConnectJob extends Job {
    private WebSocket webSocket;

    public WebSocketConnectJob(WebSocket socket) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.webSocket = socket;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // A failed connect is logged and thrown again, so the retry rule below has the job rerun;
        // other exceptions are only logged.
        try {
            webSocket.connect();
        } catch (WebSocketException e) {
            BLog.e(e.getMessage(), e.getCause());
            throw e;
        } catch (Exception e) {
            BLog.get().Log(e);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
