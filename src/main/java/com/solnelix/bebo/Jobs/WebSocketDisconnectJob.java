/*
 * Closes a web socket from a high-priority, network-dependent job that is not persisted. A socket
 * that is already disconnected is left alone.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.WebSockets.WebSocket;
import com.solnelix.bebo.WebSockets.WebSocketException;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class WebSocketDisconnectJob extends Job {

    private WebSocket webSocket;

    public WebSocketDisconnectJob(WebSocket socket) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.webSocket = socket;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Both kinds of exception are logged inside onRun and not rethrown, so the job ends
        // normally. The rerun rule below only sees throwables outside Exception.
        try {
            if (webSocket.isConnected()) {
                webSocket.close();
            }
        } catch (WebSocketException e) {
            BLog.e(e.getMessage(), e.getCause());
            new Throwable();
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
