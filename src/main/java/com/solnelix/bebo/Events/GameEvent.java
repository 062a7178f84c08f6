/*
 * Event carrying only an integer type code, set once by the constructor.
 */
package com.solnelix.bebo.Events;

/**
 * UPDATE is the only type.
 */
public class GameEvent
{
    public static int UPDATE = 0;

    private int type;

    public GameEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
