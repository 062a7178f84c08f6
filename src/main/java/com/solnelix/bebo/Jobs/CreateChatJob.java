package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.ChatApi;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

/**
 * Persisted, network-bound job that creates a chat on the server, or reuses an existing one-to-one
 * chat.
 */
public class CreateChatJob extends Job implements Serializable{

    private Chat chat;

    public CreateChatJob(Chat chat) {
        super(new Params(Priority.MID)
                .requireNetwork()
                .persist());
        this.chat = chat;
    }

    @Override
    public void onAdded() {
        // set chat status to sending
        ChattyEventBus.post(new ChatEvent(ChatEvent.PENDING));
    }

    @Override
    public void onRun() throws Throwable {

        createChat(chat);

    }

    /**
     * Can also be called directly. It returns the existing or the newly created chat. On failure
     * it posts FAIL and returns the given chat with its status set to 3.
     */
    public static Chat createChat(Chat chat) {
        // check if a chat between the same 2 users exist
        if (chat.getUser_ids() != null && chat.getUser_ids().size() == 1) {
            String user_id = chat.getUser_ids().get(0);

            // get the logged in user
            Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
            String logged_in_user_id = login.getUser_id();

            // find if there is an existing chat
            Chat lChat = Chat.findFromIds(user_id, logged_in_user_id);
            // An existing chat is returned without any network call.
            if (lChat != null) {
                // chat already exist, return a global event
                ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE, lChat));
                return lChat;
            }
        }

        // API exceptions are caught here, so server errors never reach the job queue's retry.
        try {
            ChatApi chatApi = new ChatApi(LifeCycleConsts.getContext());
            Chat newChat = chatApi.createChat(chat);

            if (newChat != null) {
                // chat created return a global event
                ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE, newChat));
                return newChat;
            }

            chat.set_status(3);
            ChattyEventBus.post(new ChatEvent(ChatEvent.FAIL));

        } catch (Exception e) {
            BLog.get().Log(e);
            chat.set_status(3);
            // chat creation failed return a global event
            ChattyEventBus.post(new ChatEvent(ChatEvent.FAIL));
        }

        return chat;
    }

    @Override
    protected void onCancel() {
        // set chat status to failed
        ChattyEventBus.post(new ChatEvent(ChatEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

}
