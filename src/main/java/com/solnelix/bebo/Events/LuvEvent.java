package com.solnelix.bebo.Events;

import com.solnelix.bebo.Message;

/**
 * Type codes UPDATE 0 and FAIL 2. UPDATE carries the luv message, FAIL a reason to show.
 */
public class LuvEvent
{
    public static int UPDATE = 0;
    public static int FAIL   = 2;

    private int type;
    private Message message;
    private String reason;

    public LuvEvent(int type, Message message)
    {
        this.type = type;
        this.message = message;
    }

    public LuvEvent(int type, String reason)
    {
        this.type = type;
        this.reason = reason;
    }

    public int getType()
    {
        return type;
    }

    public Message getMessage()
    {
        return message;
    }

    public String getReason()
    {
        return reason;
    }
}
