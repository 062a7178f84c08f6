/*
 * Lazily opens the app's SQLite database once and keeps one greenDAO session for it. Each getter
 * returns that session's DAO for one table, so all callers share one database connection and one
 * set of DAOs. getInstance must first run where a context is available, either passed directly or
 * through the fallback context.
 */
package com.solnelix.bebo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the single database session of the app and hands out its DAOs.
 */
public class ChattyDao {

    private static ChattyDao instance;

    private DaoSession daoSession;

    /**
     * Opening a writable database here creates or upgrades the schema immediately, on the thread
     * that first calls getInstance.
     */
    private ChattyDao(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, AppConsts.DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static ChattyDao getInstance() {
        return getInstance(null);
    }

    /**
     * Synchronized so that two threads cannot each build a session; once an instance exists, the
     * context argument is ignored.
     */
    public static synchronized ChattyDao getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                context = LifeCycleConsts.getContext();
            }
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to an activity. If getApplicationContext returns null, the given context is
            // used instead.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            instance = new ChattyDao(context);
        }
        return instance;
    }

    public AvatarDao getAvatarDao() {
        return daoSession.getAvatarDao();
    }

    public BlockedUserDao getBlockedUserDao() {
        return daoSession.getBlockedUserDao();
    }

    public BundleAvatarDao getBundleAvatarDao() {
        return daoSession.getBundleAvatarDao();
    }

    public ChatDao getChatDao() {
        return daoSession.getChatDao();
    }

    public ColorDao getColorDao() {
        return daoSession.getColorDao();
    }

    public ContactDao getContactDao() {
        return daoSession.getContactDao();
    }

    public DeviceDao getDeviceDao() {
        return daoSession.getDeviceDao();
    }

    public DrawableDao getDrawableDao() {
        return daoSession.getDrawableDao();
    }

    public EmojiDao getEmojiDao() {
        return daoSession.getEmojiDao();
    }

    public FriendDao getFriendDao() {
        return daoSession.getFriendDao();
    }

    public GameDao getGameDao() {
        return daoSession.getGameDao();
    }

    public HashtagDao getHashtagDao() {
        return daoSession.getHashtagDao();
    }

    public HashtagDiscoveredDao getHashtagDiscoveredDao() {
        return daoSession.getHashtagDiscoveredDao();
    }

    public LoginDao getLoginDao() {
        return daoSession.getLoginDao();
    }

    public MessageDao getMessageDao() {
        return daoSession.getMessageDao();
    }

    public PoseDao getPoseDao() {
        return daoSession.getPoseDao();
    }

    public QuoteDao getQuoteDao() {
        return daoSession.getQuoteDao();
    }

    public SystemMessageDao getSystemMessageDao() {
        return daoSession.getSystemMessageDao();
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }
}
