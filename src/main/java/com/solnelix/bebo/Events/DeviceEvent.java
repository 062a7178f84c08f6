/*
 * Event that carries only one integer type code, set by its constructor and returned by getType.
 */
package com.solnelix.bebo.Events;

/**
 * Type codes run from 0 to 2.
 */
public class DeviceEvent
{
    public static int UPDATE  = 0;
    public static int PENDING = 1;
    public static int FAIL    = 2;

    private int type;

    public DeviceEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
