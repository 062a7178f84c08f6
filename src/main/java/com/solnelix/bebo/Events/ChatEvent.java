/*
 * Carries chat state changes on the event bus as an int type plus at most one payload, chosen by
 * the constructor: a Chat, a typing model or an unread count. Fields that the chosen constructor
 * does not set stay null or 0. Receivers therefore have to read the payload that matches the type.
 * The type constants are non-final statics, so they cannot appear as switch case labels and can be
 * reassigned at runtime.
 */
package com.solnelix.bebo.Events;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Models.ChatTypingModel;

public class ChatEvent
{
    public static int UPDATE            = 0;
    public static int PENDING           = 1;
    public static int FAIL              = 2;
    public static int JOIN              = 3;
    public static int LEAVE             = 4;
    public static int TYPING            = 5;
    public static int USER_TYPING       = 6;
    public static int USER_JOIN         = 7;
    public static int USER_LEAVE        = 8;
    public static int UNREAD_COUNT      = 9;
    public static int USER_GAME_ONLINE  = 10;
    public static int USER_GAME_OFFLINE = 11;
    public static int GAME_ONLINE       = 12;
    public static int GAME_OFFLINE      = 13;

    private int type;
    private Chat chat;
    private ChatTypingModel chatTypingModel;
    /**
     * Stays 0 unless the (int, int) constructor or the setter sets it.
     */
    private int unread_count;

    public ChatEvent(int type)
    {
        this.type = type;
    }

    /**
     * The count-only overload; chat and chatTypingModel stay null.
     */
    public ChatEvent(int type, int unread_count)
    {
        this.type = type;
        this.unread_count = unread_count;
    }

    public ChatEvent(int type, Chat chat)
    {
        this.type = type;
        this.chat = chat;
    }

    /**
     * Passing a bare null for the payload would not compile, because the Chat and ChatTypingModel
     * overloads are then equally specific.
     */
    public ChatEvent(int type, ChatTypingModel chatTypingModel)
    {
        this.type = type;
        this.chatTypingModel = chatTypingModel;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Chat getChat()
    {
        return chat;
    }

    public void setChat(Chat chat)
    {
        this.chat = chat;
    }

    public ChatTypingModel getChatTypingModel()
    {
        return chatTypingModel;
    }

    public void setChatTypingModel(ChatTypingModel chatTypingModel)
    {
        this.chatTypingModel = chatTypingModel;
    }

    public int getUnread_count()
    {
        return unread_count;
    }

    public void setUnread_count(int unread_count)
    {
        this.unread_count = unread_count;
    }
}
