package com.solnelix.bebo.Events;

import com.solnelix.bebo.Message;

/**
 * Type codes run from 0 to 3. The message is set only by the two-argument constructor.
 */
public class MessageEvent
{
    public static int UPDATE      = 0;
    public static int PENDING     = 1;
    public static int FAIL        = 2;
    public static int NEW_MESSAGE = 3;

    private int type;
    private Message message;

    public MessageEvent(int type)
    {
        this.type = type;
    }

    public MessageEvent(int type, Message message)
    {
        this.type = type;
        this.message = message;
    }

    public int getType()
    {
        return type;
    }

    public Message getMessage()
    {
        return message;
    }
}
