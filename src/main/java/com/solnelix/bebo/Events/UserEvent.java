package com.solnelix.bebo.Events;

import com.solnelix.bebo.User;

/**
 * Type codes UPDATE 0 and PENDING 1. The user is set only by the two-argument constructor.
 */
public class UserEvent
{
    public static int UPDATE  = 0;
    public static int PENDING = 1;

    private int type;
    private User user;

    public UserEvent(int type)
    {
        this.type = type;
    }

    public UserEvent(int type, User user)
    {
        this.type = type;
        this.user = user;
    }

    public int getType()
    {
        return type;
    }

    public User getUser()
    {
        return user;
    }
}
