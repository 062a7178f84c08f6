/*
 * Message screen bound to the message layout; the chat id it holds can be read and replaced
 * through the accessors below.
 */
package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_message) public class MessageScreen extends Screen {
    /**
     * Each screen keeps the chat it was made for.
     */
    private String chat_id;
    public MessageScreen(String chat_id) {
        this.chat_id = chat_id;

      }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }
}
