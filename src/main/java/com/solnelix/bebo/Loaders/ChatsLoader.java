package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChatDao;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DaoSuperClass;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatsLoader extends AsyncTaskLoader<List<Chat>> {

    public static int TAG = 10;
    private List<Chat> mList;
    private int currentLoader;

    public ChatsLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public List<Chat> loadInBackground() {
        List<Chat> chatList = new ArrayList<>();
        try{
            ChatDao chatDao = ChattyDao.getInstance().getChatDao();
            QueryBuilder<Chat> qb = chatDao.queryBuilder();

            // Chats with more unread messages come first. Equal unread counts fall back to the
            // newest Updated_at first. For example, a chat with 2 unread outranks a newer chat
            // with 0.
            qb.orderDesc(ChatDao.Properties.Unread_count, ChatDao.Properties.Updated_at);
            // Only chats whose _status is 0 are listed.
            qb.where(ChatDao.Properties._status.eq(DaoSuperClass.STATUS_ACTIVE));
            Query<Chat> query = qb.build();

            chatList = query.list();

        } catch (Exception e) {
            // On failure the empty list is returned instead of null. The loader then counts as
            // loaded and will not requery on the next start unless the content changed.
            e.printStackTrace();
        }
        return chatList;
    }

    @Override
    public void deliverResult(List<Chat> list) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(list);
        } else {
            List<Chat> oldList = mList;
            mList = list;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(list);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldList && oldList != list) {
                // The identity check stops onStartLoading's redelivery of mList from releasing the
                // list it just delivered.
                releaseResources(oldList);
            }
        }
    }

    /**
     * Starts an asynchronous load of the chat list. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        if (mList != null) {
            deliverResult(mList);
        }
        if (takeContentChanged() || mList == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    // Release all previously saved query results.  It is a good
    // idea to do this when its data is no longer needed.
    @Override
    protected void onReset() {
        onStopLoading();

        // At this point we can release the resources associated with the cached list
        // if needed.
        if (mList != null) {
            releaseResources(mList);
            // Cleared so that the next start runs a fresh query.
            mList = null;
        }
    }

    @Override
    public void onCanceled(List<Chat> list) {
        // The load has been canceled, so we should release the resources
        // associated with 'list'.
        super.onCanceled(list);
        releaseResources(list);
    }

    private void releaseResources(List<Chat> list) {
        // For a simple List, there is nothing to do.  For something like a Cursor, we
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }
}
