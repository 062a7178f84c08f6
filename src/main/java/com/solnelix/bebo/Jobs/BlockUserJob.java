package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.MessageDao;
import com.solnelix.bebo.Utils.BLog;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;

/**
 * Removes the local chat with a user, and that chat's messages, then blocks the user on the
 * server. It is not persisted and needs no network.
 */
public class BlockUserJob extends Job implements Serializable {

    private String user_id;

    public BlockUserJob(String user_id) {
        super(new Params(Priority.MID));
        this.user_id = user_id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        Login login = Login.getLoggedInUser(LifeCycleConsts.getActivity());
        String logged_in_user = login.getUser_id();

        // find the chat to block
        Chat chat = Chat.findFromIds(user_id, logged_in_user);

        if (chat != null) {
            // delete chat
            ChattyDao.getInstance().getChatDao().delete(chat);
            ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE));

            // delete messages in chat
            QueryBuilder<Message> messageQueryBuilder = ChattyDao.getInstance().getMessageDao().queryBuilder();
            messageQueryBuilder.where(MessageDao.Properties.Chat_id.eq(chat.getChat_id()));
            DeleteQuery<Message> delete = messageQueryBuilder.buildDelete();
            // Deletes the rows directly in the database. Message entities already loaded in the
            // session stay in memory.
            delete.executeDeleteWithoutDetachingEntities();
        }

        // Server errors are logged and thrown again, so shouldReRunOnThrowable has the job rerun;
        // the local delete has already happened, and a rerun finds no chat and blocks again.
        try {
            // block the user on the server
            UserApi userApi = new UserApi(LifeCycleConsts.getActivity());
            userApi.blockUser(user_id);
        } catch (Exception e) {
            BLog.get().Log(e);
            throw e;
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
