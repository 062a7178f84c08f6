/*
 * Builds and versions the whole database: createAllTables and dropAllTables run each DAO's static
 * table method for all nineteen entity tables, the OpenHelper classes plug these into Android's
 * SQLiteOpenHelper lifecycle, and a DaoMaster instance registers every DAO class so newSession can
 * pass the resulting config map to a DaoSession. A database must be open before a DaoMaster is
 * built, and a DaoMaster must exist before any session. SCHEMA_VERSION ties the helper's version
 * check to this table set.
 */
package com.solnelix.bebo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 454): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; opening a database stored with an older
     * version calls onUpgrade, which for DevOpenHelper rebuilds every table, so raising it is what
     * makes existing installs pick up a changed table.
     */
    public static final int SCHEMA_VERSION = 454;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A new entity table must be added here, in dropAllTables and in the constructor's
        // registrations, or it will be absent from new databases, left behind on upgrade or
        // missing from sessions.
        UserDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        DrawableDao.createTable(db, ifNotExists);
        ColorDao.createTable(db, ifNotExists);
        LoginDao.createTable(db, ifNotExists);
        AvatarDao.createTable(db, ifNotExists);
        HashtagDao.createTable(db, ifNotExists);
        BundleAvatarDao.createTable(db, ifNotExists);
        HashtagDiscoveredDao.createTable(db, ifNotExists);
        GameDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        EmojiDao.createTable(db, ifNotExists);
        PoseDao.createTable(db, ifNotExists);
        QuoteDao.createTable(db, ifNotExists);
        SystemMessageDao.createTable(db, ifNotExists);
        BlockedUserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        DrawableDao.dropTable(db, ifExists);
        ColorDao.dropTable(db, ifExists);
        LoginDao.dropTable(db, ifExists);
        AvatarDao.dropTable(db, ifExists);
        HashtagDao.dropTable(db, ifExists);
        BundleAvatarDao.dropTable(db, ifExists);
        HashtagDiscoveredDao.dropTable(db, ifExists);
        GameDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        EmojiDao.dropTable(db, ifExists);
        PoseDao.dropTable(db, ifExists);
        QuoteDao.dropTable(db, ifExists);
        SystemMessageDao.dropTable(db, ifExists);
        BlockedUserDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; SQLiteOpenHelper calls onCreate only when
     * the database has just been created.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means an existing table would make execSQL throw, which holds here
            // because onCreate runs only on a newly created database.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them anew. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so tables the old database never had do not make the drop fail;
            // every row in every table is lost, and onCreate then builds the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration makes the base class add a DaoConfig for that DAO class to
        // daoConfigMap; DaoSession later looks these up by class and fails if one is absent.
        registerDaoClass(UserDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(DrawableDao.class);
        registerDaoClass(ColorDao.class);
        registerDaoClass(LoginDao.class);
        registerDaoClass(AvatarDao.class);
        registerDaoClass(HashtagDao.class);
        registerDaoClass(BundleAvatarDao.class);
        registerDaoClass(HashtagDiscoveredDao.class);
        registerDaoClass(GameDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(EmojiDao.class);
        registerDaoClass(PoseDao.class);
        registerDaoClass(QuoteDao.class);
        registerDaoClass(SystemMessageDao.class);
        registerDaoClass(BlockedUserDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key inside the new session, so two loads of one
        // key there return the same object; the overload below picks another IdentityScopeType.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
