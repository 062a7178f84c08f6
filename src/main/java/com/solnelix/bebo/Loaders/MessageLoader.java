package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.MessageDao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Delivers a lazily read, cursor-backed list. Unlike the other loaders here, every list it drops
 * must be closed.
 */
public class MessageLoader extends AsyncTaskLoader<LazyList<Message>> {

    public static int TAG = 70;
    private LazyList<Message> mArrayList;
    private String chat_id;

    public MessageLoader(Context ctx, String chat_id) {
        super(ctx);
        this.chat_id = chat_id;
    }

    public static int getTAG() {
        return MessageLoader.TAG;
    }

    public static void setTAG(int TAG) {
        MessageLoader.TAG = TAG;
    }

    @Override
    public LazyList<Message> loadInBackground() {
        LazyList<Message> messages = null;

        if (chat_id == null) {
            // With no chat_id the result is null, and every start then forces a new load.
            messages = null;
        } else {
            QueryBuilder<Message> qb = ChattyDao.getInstance().getMessageDao().queryBuilder();
            // Selects messages of this chat whose _status is not 2, oldest Updated_at first.
            qb.where(MessageDao.Properties.Chat_id.eq(chat_id), MessageDao.Properties._status.notEq(DaoSuperClass.STATUS_DELETED));
            qb.orderAsc(MessageDao.Properties.Updated_at);
            Query<Message> query = qb.build();
            // In an uncached lazy list, entities are read from the open cursor on each access and
            // are not kept. The list is usable only until it is closed.
            messages = query.listLazyUncached();
        }

        return messages;
    }

    @Override
    public void deliverResult(LazyList<Message> arrayList) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(arrayList);
        } else {
            LazyList<Message> oldArrayList = mArrayList;
            mArrayList = arrayList;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(arrayList);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldArrayList && oldArrayList != arrayList) {
                // The identity check matters here: closing the list that onStartLoading just
                // redelivered would close the cursor the client is reading.
                releaseResources(oldArrayList);
            }
        }
    }


    /**
     * Starts an asynchronous load of the chat's messages. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        if (mArrayList != null) {
            deliverResult(mArrayList);
        }
        if (takeContentChanged() || mArrayList == null) {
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
        if (mArrayList != null) {
            releaseResources(mArrayList);
            // After this the client must not touch the old list, because its cursor is closed.
            mArrayList = null;
        }


    }

    @Override
    public void onCanceled(LazyList<Message> arrayList) {
        // The load has been canceled, so we should release the resources
        // associated with 'arrayList'.
        super.onCanceled(arrayList);
        // A load that finishes after cancel still holds an open cursor, so it is closed here.
        releaseResources(arrayList);
    }

    private void releaseResources(LazyList<Message> arrayList) {
        // A LazyList holds an open cursor, so it has to be closed here.
        if(arrayList != null) {
            arrayList.close();
        }
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        // Takes effect only on the next load.
        this.chat_id = chat_id;
    }
}
