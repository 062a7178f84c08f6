/*
 * Event carrying only an integer type code, set once by the constructor.
 */
package com.solnelix.bebo.Events;

/**
 * SUCCESS is the only type.
 */
public class TwitterEvent
{
    public static int SUCCESS = 0;

    private int type;

    public TwitterEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
