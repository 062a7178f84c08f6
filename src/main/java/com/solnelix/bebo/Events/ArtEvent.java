/*
 * Event carrying one integer type code, fixed at construction and read back through getType.
 */
package com.solnelix.bebo.Events;

/**
 * Type codes UPDATE 0 and PENDING 1.
 */
public class ArtEvent
{
    public static int UPDATE  = 0;
    public static int PENDING = 1;

    private int type;

    public ArtEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
