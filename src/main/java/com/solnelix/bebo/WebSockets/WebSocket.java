/*
 * Wraps a Java-WebSocket client using the RFC 6455 draft and forwards its callbacks to one
 * WebSocketEventHandler. The inner Client runs on the library's connection thread and updates
 * shared volatile state. opened records whether a handshake succeeded, connectError keeps an error
 * raised before that, and lastPing holds the latest ping for sendPong to echo. connect and close
 * are synchronized so they cannot overlap, and the handler must be set before connect to receive
 * onOpen.
 */
package com.solnelix.bebo.WebSockets;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * Client socket over Java-WebSocket. connect() blocks until the handshake is done and may be
 * called again after a close to reconnect. A failed connect throws and reaches no handler method;
 * onClose is reported only for a connection that was open.
 */
public class WebSocket {

    private final Client client;
    /**
     * Read on the library's thread without locking. With no handler set, events are dropped,
     * except that pings get the library's default reply.
     */
    private WebSocketEventHandler eventHandler;
    private volatile boolean opened = false;
    /**
     * A Java-WebSocket client may call connectBlocking only once, so every later connect goes
     * through reconnectBlocking.
     */
    private boolean used = false;
    private volatile Exception connectError;
    private volatile PingFrame lastPing;

    public WebSocket(URI url, String protocol, Map<String, String> headers) {
        client = new Client(url, new Draft_6455(), headers);
    }

    public void setEventHandler(WebSocketEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public synchronized void connect() throws WebSocketException {
        // Returns without reconnecting when the client is already open.
        if (client.isOpen()) {
            return;
        }
        // Cleared so that an error from an earlier attempt is not reported as the cause of this
        // one.
        connectError = null;
        boolean connected;
        try {
            if (used) {
                connected = client.reconnectBlocking();
            } else {
                used = true;
                connected = client.connectBlocking();
            }
        } catch (InterruptedException e) {
            throw new WebSocketException("connect interrupted", e);
        }
        if (!connected) {
            // connectError can still be null here if the library returned false without reporting
            // an error.
            throw new WebSocketException("could not connect to " + client.getURI(), connectError);
        }
    }

    public boolean isConnected() {
        return client.isOpen();
    }

    public void send(String text) {
        client.send(text);
    }

    public void sendPong() {
        PingFrame ping = lastPing;
        // Echoes the latest ping's payload in the pong. If no ping has arrived yet, an empty pong
        // is sent.
        client.sendFrame(ping != null ? new PongFrame(ping) : new PongFrame());
    }

    public synchronized void close() throws WebSocketException {
        try {
            // Blocks until the closing handshake finishes. The handler gets onClose only if the
            // connection had opened.
            client.closeBlocking();
        } catch (InterruptedException e) {
            throw new WebSocketException("close interrupted", e);
        }
    }

    private class Client extends WebSocketClient {

        Client(URI url, Draft_6455 draft, Map<String, String> headers) {
            super(url, draft, headers);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            if (eventHandler != null) {
                eventHandler.onOpen();
            }
        }

        @Override
        public void onMessage(String message) {
            if (eventHandler != null) {
                eventHandler.onMessage(new WebSocketMessage(message));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // opened is cleared first, so errors during the next connect go to connectError.
            boolean wasOpen = opened;
            opened = false;
            if (wasOpen && eventHandler != null) {
                eventHandler.onClose();
            }
        }

        @Override
        public void onError(Exception ex) {
            // An error before the handshake is kept for connect to throw. An error after it goes
            // to the handler, wrapped in an IOException when it is another type.
            if (!opened) {
                connectError = ex;
            } else if (eventHandler != null) {
                eventHandler.onError(ex instanceof IOException ? (IOException) ex : new IOException(ex));
            }
        }

        @Override
        public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f) {
            // The library calls this only for ping frames, which is what the cast relies on.
            lastPing = (PingFrame) f;
            if (eventHandler != null) {
                // With a handler set, the library's automatic pong is skipped, so the handler must
                // call sendPong if the peer needs a reply.
                eventHandler.onPing();
            } else {
                super.onWebsocketPing(conn, f);
            }
        }

        @Override
        public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
            super.onWebsocketPong(conn, f);
            if (eventHandler != null) {
                eventHandler.onPong();
            }
        }
    }
}
