package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.User;
import com.solnelix.bebo.UserDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ChatUserLoader extends AsyncTaskLoader<List<User>> {

    /**
     * Static and settable through setTAG, so a change applies to every instance.
     */
    public static int TAG = 20;
    private List<User> mArrayList;
    private String chat_id;

    public ChatUserLoader(Context ctx, String chat_id) {
        super(ctx);
        this.chat_id = chat_id;
    }

    public static int getTAG() {
        return ChatUserLoader.TAG;
    }

    public static void setTAG(int TAG) {
        ChatUserLoader.TAG = TAG;
    }

    @Override
    public List<User> loadInBackground() {
        // Stays null when chat_id is null, no chat matches, or the chat has no user id list.
        List<User> users = null;

        if (chat_id != null) {
            //figure out what the user_ids are
            Chat chat = ChattyDao.getInstance().getChatDao().load(chat_id);
            if (chat != null) {
                List<String> user_ids = chat.getUser_ids();
                if (user_ids != null) {
                    QueryBuilder<User> qb = ChattyDao.getInstance().getUserDao().queryBuilder();
                    // Users are matched by id membership. A repeated id still yields one user, and
                    // ids with no stored user are skipped, so the result can be shorter than
                    // user_ids. This query sets no row order.
                    qb.where(UserDao.Properties.User_id.in(user_ids));
                    Query<User> query = qb.build();
                    users = query.list();
                }
            }
        }

        return users;
    }

    @Override
    public void deliverResult(List<User> arrayList) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(arrayList);
        } else {
            List<User> oldArrayList = mArrayList;
            // This cached list is what onStartLoading hands back on the next start.
            mArrayList = arrayList;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(arrayList);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldArrayList && oldArrayList != arrayList) {
                // Skipped when the same list is redelivered, so the list the client holds is not
                // released.
                releaseResources(oldArrayList);
            }
        }
    }

    /**
     * Starts an asynchronous load of the chat's users. When the result is ready the callbacks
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
            mArrayList = null;
        }

    }

    @Override
    public void onCanceled(List<User> arrayList) {
        // The load has been canceled, so we should release the resources
        // associated with 'arrayList'.
        super.onCanceled(arrayList);
        releaseResources(arrayList);
    }

    private void releaseResources(List<User> arrayList) {
        // For a simple List, there is nothing to do.  For something like a Cursor, we
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        // Does not start a load. The new id is read by the next loadInBackground.
        this.chat_id = chat_id;
    }
}
