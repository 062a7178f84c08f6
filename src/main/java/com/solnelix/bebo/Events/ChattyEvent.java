/*
 * Reports the state of a keyed item on the event bus: pending, fail, rendered or rendered
 * background. A bitmap and an avatar model can be attached through the constructors. The hashtag
 * model and user id can be set only through setters. No constant uses 0, which is the default of
 * an int field.
 */
package com.solnelix.bebo.Events;

import android.graphics.Bitmap;

import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.HashtagModel;

public class ChattyEvent
{
    public static int PENDING  = 1;
    public static int FAIL     = 2;
    public static int RENDERED = 3;
    public static int RENDERED_BG = 4;

    private String key;
    private String user_id;
    private int type;
    /**
     * Null when the two-argument constructor is used.
     */
    private Bitmap bm;
    private AvatarModel avatarModel;
    private HashtagModel hashtagModel;

    public ChattyEvent(int type, String key)
    {
        // Delegates with a null bitmap, which leaves the avatar model null as well.
        this(type, key, null);
    }

    public ChattyEvent(int type, String key, Bitmap bm)
    {
        this.type = type;
        this.key = key;
        this.bm = bm;
    }

    public ChattyEvent(int type, String key, Bitmap bm, AvatarModel avatarModel)
    {
        this.type = type;
        this.key = key;
        this.bm = bm;
        this.avatarModel = avatarModel;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Bitmap getBm()
    {
        return bm;
    }

    public void setBm(Bitmap bm)
    {
        this.bm = bm;
    }

    public AvatarModel getAvatarModel()
    {
        return avatarModel;
    }

    public void setAvatarModel(AvatarModel avatarModel)
    {
        this.avatarModel = avatarModel;
    }

    public HashtagModel getHashtagModel()
    {
        return hashtagModel;
    }

    public void setHashtagModel(HashtagModel hashtagModel)
    {
        this.hashtagModel = hashtagModel;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
}
