package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.SystemMessage;
import com.solnelix.bebo.SystemMessageDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagesLoader extends AsyncTaskLoader<List<SystemMessage>> {

    public static int TAG = 15;
    private List<SystemMessage> mList;


    public SystemMessagesLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public List<SystemMessage> loadInBackground() {
        List<SystemMessage> systemMessages = new ArrayList<>();
        try{
            SystemMessageDao systemMessageDao = ChattyDao.getInstance().getSystemMessageDao();
            QueryBuilder<SystemMessage> qb = systemMessageDao.queryBuilder();

            // Selects only messages flagged Display true. No order is set, so the database decides
            // the row order.
            qb.where(SystemMessageDao.Properties.Display.eq(true));
            Query<SystemMessage> query = qb.build();

            systemMessages = query.list();

        } catch (Exception e) {
            // Failure yields an empty list rather than null. The loader then counts as loaded and
            // will not requery on the next start unless the content changed.
            e.printStackTrace();
        }
        return systemMessages;
    }

    @Override
    public void deliverResult(List<SystemMessage> list) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(list);
        } else {
            List<SystemMessage> oldList = mList;
            // Stored even when the loader is stopped, so onStartLoading can redeliver it at once.
            mList = list;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(list);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldList && oldList != list) {
                // Skipped when the same list is redelivered, which keeps the delivered list
                // intact.
                releaseResources(oldList);
            }
        }
    }

    /**
     * Starts an asynchronous load of the system messages. When the result is ready the callbacks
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
        // Either a content change or an empty cache triggers a query.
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
            // Cleared so that a restart after reset queries again.
            mList = null;
        }
    }

    @Override
    public void onCanceled(List<SystemMessage> list) {
        // The load has been canceled, so we should release the resources
        // associated with 'list'.
        super.onCanceled(list);
        releaseResources(list);
    }

    private void releaseResources(List<SystemMessage> list) {
        // For a simple List, there is nothing to do.  For something like a Cursor, we
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }
}
