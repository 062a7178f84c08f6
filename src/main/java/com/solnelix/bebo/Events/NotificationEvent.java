package com.solnelix.bebo.Events;

/**
 * Type codes UPDATE 0 and ACKNOWLEDGE 1. ACKNOWLEDGE carries the notification key k.
 */
public class NotificationEvent
{
    public static int UPDATE      = 0;
    public static int ACKNOWLEDGE = 1;

    private int type;
    private String k;

    public NotificationEvent(int type)
    {
        this.type = type;
    }

    public NotificationEvent(int type, String k)
    {
        this.type = type;
        this.k = k;
    }

    public int getType()
    {
        return type;
    }

    public String getK()
    {
        return k;
    }
}
