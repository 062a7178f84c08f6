/*
 * Carries a WebSocketModel on the event bus, with an ACK or REQ_ACK type. The model is final and
 * set once by the constructor, while the type can still be changed through setType.
 */
package com.solnelix.bebo.Events;

import com.solnelix.bebo.Models.WebSocketModel;

public class WebSocketEvent
{
    public static int ACK  = 0;
    public static int REQ_ACK = 1;


    int type;
    private final WebSocketModel webSocketModel;

    public WebSocketEvent(int type, WebSocketModel webSocketModel)
    {
        this.type = type;
        this.webSocketModel = webSocketModel;
    }

    public WebSocketModel getWebSocketModel()
    {
        return webSocketModel;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
