package com.solnelix.bebo.WebSockets;

import java.util.List;

/**
 * The results of a reply frame to a socket GET request.
 */
public class WebSocketResponse<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
