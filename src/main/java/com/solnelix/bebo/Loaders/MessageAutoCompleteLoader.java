package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.HashtagDiscovered;
import com.solnelix.bebo.User;

import java.util.ArrayList;
import java.util.List;

public class MessageAutoCompleteLoader extends AsyncTaskLoader<List<String>> {

    public static int TAG = 75;
    private List<String> mArrayList;

    public MessageAutoCompleteLoader(Context ctx) {
        super(ctx);
    }

    public static int getTAG() {
        return MessageAutoCompleteLoader.TAG;
    }

    /**
     * Static, so this changes the value seen by every instance.
     */
    public static void setTAG(int TAG) {
        MessageAutoCompleteLoader.TAG = TAG;
    }

    @Override
    public List<String> loadInBackground() {
        // Loads every stored hashtag and user with no filter, so the suggestions grow with the
        // whole tables.
        List<HashtagDiscovered> discovered = ChattyDao.getInstance().getHashtagDiscoveredDao().loadAll();
        List<User> users = ChattyDao.getInstance().getUserDao().loadAll();

        // The capacity matches the final size: one entry per hashtag and one per user.
        ArrayList<String> arrayList = new ArrayList<>(discovered.size() + users.size());
        // Hashtags come first, then users. Within each group the order is whatever loadAll
        // returns. For example, hashtag "fun" and username "ann" give ["#fun", "@ann"].
        for(HashtagDiscovered h : discovered) {
            arrayList.add("#" + h.getHashtag_name());
        }

        for(User u : users) {
            // A null username is concatenated as the text "@null".
            arrayList.add("@" + u.getUsername());
        }

        return arrayList;
    }


    @Override
    public void deliverResult(List<String> arrayList) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(arrayList);
        } else {
            List<String> oldArrayList = mArrayList;
            // Kept so that a later start can deliver it without querying again.
            mArrayList = arrayList;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(arrayList);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldArrayList && oldArrayList != arrayList) {
                releaseResources(oldArrayList);
            }
        }
    }


    /**
     * Starts an asynchronous load of the autocomplete suggestions. When the result is ready the callbacks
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
        // The load never returns null, so after the first load a reload happens only when the
        // content has changed.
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
    public void onCanceled(List<String> arrayList) {
        // The load has been canceled, so we should release the resources
        // associated with 'arrayList'.
        super.onCanceled(arrayList);
        releaseResources(arrayList);
    }

    private void releaseResources(List<String> arrayList) {
        // For a simple List, there is nothing to do.  For something like a Cursor, we
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }
}
