/*
 * Callbacks that WebSocket delivers from its connection thread for lifecycle, messages, pings and
 * pongs.
 */
package com.solnelix.bebo.WebSockets;

import java.io.IOException;

public interface WebSocketEventHandler {

    void onOpen();

    void onMessage(WebSocketMessage message);

    void onError(IOException exception);

    void onClose();

    void onPing();

    void onPong();
}
