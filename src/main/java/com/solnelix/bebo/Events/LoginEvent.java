/*
 * Event carrying one integer type code; the constructor sets it and getType returns it.
 */
package com.solnelix.bebo.Events;

/**
 * Type codes PENDING 1 and FAIL 2.
 */
public class LoginEvent
{
    public static int PENDING = 1;
    public static int FAIL    = 2;

    private int type;

    public LoginEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
