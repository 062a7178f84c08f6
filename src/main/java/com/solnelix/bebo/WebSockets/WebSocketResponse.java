package com.solnelix.bebo.WebSockets;

import java.util.List;

/**
 * Reply frame to a socket GET request: {"routing_key": ..., "results": [...]}.
 */
public class WebSocketResponse<T> {

    private String routing_key;
    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
