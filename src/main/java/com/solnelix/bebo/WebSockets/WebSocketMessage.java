package com.solnelix.bebo.WebSockets;

/**
 * One text frame received on the socket.
 */
public class WebSocketMessage {

    private String text;

    public WebSocketMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
