package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.ChatApi;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Fetches one chat by id and posts an UPDATE that carries that chat.
 */
public class SyncChatJob extends Job {
    private String chat_id;

    public SyncChatJob(String chat_id) {
        super(new Params(Priority.LOW).requireNetwork());
        this.chat_id = chat_id;
    }
    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            ChatApi chatApi = new ChatApi(LifeCycleConsts.getContext());
            Chat chat = chatApi.getChat(chat_id);
            // A null chat posts nothing.
            if (chat != null) {
                ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE, chat));
            }
        } catch (Exception e) {
            BLog.get().Log(e);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

}
