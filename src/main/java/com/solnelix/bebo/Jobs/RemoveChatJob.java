/*
 * Removes one chat from the local database by its id and posts a chat UPDATE event. It then
 * deletes every stored message whose chat_id matches, using a greenDAO delete query. The job needs
 * no network and is not persisted, and failures are retried because shouldReRunOnThrowable returns
 * true.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.MessageDao;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;

//remove the chat locally and clear all messages
public class RemoveChatJob extends Job implements Serializable {

    private String chat_id = null;

    public RemoveChatJob(String chat_id) {
        super(new Params(Priority.MID));
        this.chat_id = chat_id;
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ChattyDao.getInstance().getChatDao().deleteByKey(chat_id);
        // Posted before the messages are deleted, so a listener reacting to it may still find the
        // chat's messages.
        ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE));

        QueryBuilder<Message> messageQueryBuilder = ChattyDao.getInstance().getMessageDao().queryBuilder();
        messageQueryBuilder.where(MessageDao.Properties.Chat_id.eq(chat_id));
        DeleteQuery<Message> deletequery = messageQueryBuilder.buildDelete();
        // Rows are deleted without detaching cached entities, so Message objects greenDAO already
        // holds in memory remain there after their rows are gone.
        deletequery.executeDeleteWithoutDetachingEntities();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A rerun repeats both deletes; a chat or messages already removed simply match no rows.
        return true;
    }
}
