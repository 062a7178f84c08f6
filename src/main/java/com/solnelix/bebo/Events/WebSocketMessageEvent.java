/*
 * Carries a WebSocketMessage on the event bus with an int type, where INCOMING (0) is the only
 * named value. Both fields are package-private and can be replaced through setters after
 * construction.
 */
package com.solnelix.bebo.Events;

import com.solnelix.bebo.WebSockets.WebSocketMessage;

public class WebSocketMessageEvent
{
    public static int INCOMING  = 0;

    WebSocketMessage webSocketMessage;
    int type;

    public WebSocketMessageEvent(int type, WebSocketMessage webSocketMessage)
    {
        this.type = type;
        this.webSocketMessage = webSocketMessage;
    }

    public WebSocketMessage getWebSocketMessage()
    {
        return webSocketMessage;
    }

    public void setWebSocketMessage(WebSocketMessage webSocketMessage)
    {
        this.webSocketMessage = webSocketMessage;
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
