/*
 * Marks every unread message of one chat as read, sets that chat's unread counter to zero, then
 * posts the new total unread count summed over all stored chats. The work touches only the local
 * database, and nothing happens when the chat id is not found.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.MessageDao;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.List;

public class ClearChatUnreadJob extends Job implements Serializable {

    private String chat_id;

    public ClearChatUnreadJob(String chat_id) {
        // Jobs that share this group are run one at a time by the queue, so two clears never
        // interleave their updates and sums.
        super(new Params(Priority.MID)
                .groupBy("ClearChatUnreadJob"));
        this.chat_id = chat_id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        Chat chat = ChattyDao.getInstance().getChatDao().load(chat_id);

        if (chat != null) {

            // get messages in chat that are not read and mark them as read
            QueryBuilder<Message> qb = ChattyDao.getInstance().getMessageDao().queryBuilder();
            // Rows whose read column is null do not satisfy this SQL inequality and are left
            // unchanged.
            qb.where(MessageDao.Properties.Chat_id.eq(chat.getChat_id()), MessageDao.Properties.Read.notEq(true));
            Query<Message> query = qb.build();

            List<Message> messages = query.list();
            Message[] message_array = new Message[messages.size()];
            for (int m = 0; m < messages.size(); m++) {
                Message message = messages.get(m);
                message.setRead(true);
                message_array[m] = message;
            }
            // All changed rows are written in one transaction. With no unread messages the array
            // is empty and nothing is updated.
            ChattyDao.getInstance().getMessageDao().updateInTx(message_array);

            // set unread_count to 0
            chat.setUnread_count(0L);
            chat.save(true);

            // calculate the new global number of unread messages
            List<Chat> chats = ChattyDao.getInstance().getChatDao().loadAll();
            int unread_count = 0;
            for (Chat c : chats) {
                // Example: chats with counts 3, 0 and 2 give 5. The chat just cleared adds 0
                // because it was saved before this load.
                unread_count = unread_count + c.getUnread_count().intValue();
            }

            ChattyEventBus.post(new ChatEvent(ChatEvent.UNREAD_COUNT, unread_count));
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
