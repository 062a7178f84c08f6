/*
 * Checked error thrown by WebSocket connect or close, keeping the underlying cause.
 */
package com.solnelix.bebo.WebSockets;

public class WebSocketException extends Exception {

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
