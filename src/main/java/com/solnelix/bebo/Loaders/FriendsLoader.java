/*
 * Loads all Friend rows on a background thread through ChattyDao's FriendDao and caches the list
 * between starts. A restarted loader first delivers the cached list, and reloads only when content
 * has changed or nothing is cached.
 */
package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Friend;

import java.util.List;

/**
 * Lists every stored Friend row.
 */
public class FriendsLoader extends AsyncTaskLoader<List<Friend>> {

    public static final int TAG = 25;
    private List<Friend> mList;

    public FriendsLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public List<Friend> loadInBackground() {
        return ChattyDao.getInstance().getFriendDao().loadAll();
    }

    @Override
    public void deliverResult(List<Friend> list) {
        // Results that arrive after a reset are dropped, and a stopped loader keeps them for its
        // next start.
        if (isReset()) {
            return;
        }
        mList = list;
        if (isStarted()) {
            super.deliverResult(list);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mList != null) {
            deliverResult(mList);
        }
        if (takeContentChanged() || mList == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mList = null;
    }
}
