/*
 * Loads, on a background thread, the stored User rows whose User_id is in the given id list. The
 * last result is cached in mList, so a restarted loader hands it back at once without a query. It
 * queries again when content has changed or nothing is cached yet. A reset clears the cache and
 * cancels any running load.
 */
package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.User;
import com.solnelix.bebo.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored users among the given ids. Ids with no stored user are skipped, and no row
 * order is set.
 */
public class GroupUserLoader extends AsyncTaskLoader<List<User>> {

    public static final int TAG = 30;
    private List<User> mList;
    private ArrayList<String> user_ids;

    public GroupUserLoader(Context ctx, ArrayList<String> user_ids) {
        super(ctx);
        this.user_ids = user_ids;
    }

    @Override
    public List<User> loadInBackground() {
        List<User> users = new ArrayList<>();
        // Null or empty ids skip the query entirely, so the result is an empty list rather than
        // null.
        if (user_ids != null && !user_ids.isEmpty()) {
            QueryBuilder<User> qb = ChattyDao.getInstance().getUserDao().queryBuilder();
            qb.where(UserDao.Properties.User_id.in(user_ids));
            users = qb.build().list();
        }
        return users;
    }

    @Override
    public void deliverResult(List<User> list) {
        // After a reset the result is dropped and not cached, so the mList cleared in onReset
        // stays null.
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
        // Queries only when content changed since the last load or nothing is cached. Otherwise
        // the cached list delivered just above stands.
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
