package com.solnelix.bebo.Events;

import com.solnelix.bebo.Avatar;

/**
 * Type codes run from 0 to 2. The avatar is set only by the two-argument constructor.
 */
public class AvatarEvent
{
    public static int UPDATE  = 0;
    public static int PENDING = 1;
    public static int FAIL    = 2;

    private int type;
    private Avatar avatar;

    public AvatarEvent(int type)
    {
        this.type = type;
    }

    public AvatarEvent(int type, Avatar avatar)
    {
        this.type = type;
        this.avatar = avatar;
    }

    public int getType()
    {
        return type;
    }

    public Avatar getAvatar()
    {
        return avatar;
    }
}
