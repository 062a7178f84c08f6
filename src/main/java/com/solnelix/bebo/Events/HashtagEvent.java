/*
 * Event holding a single integer type code, assigned in the constructor and read through getType.
 */
package com.solnelix.bebo.Events;

/**
 * UPDATE_DISCOVERED is the only type.
 */
public class HashtagEvent
{
    public static int UPDATE_DISCOVERED = 0;

    private int type;

    public HashtagEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
