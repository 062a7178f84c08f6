package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_message) public class MessageScreen extends Screen {
    /**
     * Static, so shared by every instance: each new MessageScreen overwrites it, and the getter
     * returns the latest value.
     */
    private static String chat_id;
    public MessageScreen(String chat_id) {
        this.chat_id = chat_id;

      }

    public static String getChat_id() {
        return chat_id;
    }

    public static void setChat_id(String chat_id) {
        MessageScreen.chat_id = chat_id;
    }
}
