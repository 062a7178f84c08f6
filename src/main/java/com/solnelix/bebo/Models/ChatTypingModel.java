package com.solnelix.bebo.Models;

/**
 * Chat presence frame. c is the typed text length, 0 when typing stopped.
 */
public class ChatTypingModel extends WebSocketModel {

    private String chat_id;
    private String user_id;
    private int c;

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
