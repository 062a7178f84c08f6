package com.solnelix.bebo.Events;

import com.solnelix.bebo.Gcm.GcmHolder;

/**
 * GCM_MESSAGE is the only type; it carries the parsed push.
 */
public class GcmEvent
{
    public static int GCM_MESSAGE = 0;

    private int type;
    private GcmHolder holder;

    public GcmEvent(int type, GcmHolder holder)
    {
        this.type = type;
        this.holder = holder;
    }

    public int getType()
    {
        return type;
    }

    public GcmHolder getHolder()
    {
        return holder;
    }
}
