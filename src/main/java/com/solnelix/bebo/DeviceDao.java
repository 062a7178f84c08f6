/*
 * Maps Device entities to and from rows of the DEVICE table through greenDAO's AbstractDao, using
 * the token string as the primary key. The static methods create and drop the table. bindValues
 * turns an entity into statement parameters for insert and update, readKey and readEntity turn
 * cursor rows back into keys and entities, and attachEntity hands the session to each entity it
 * manages. Property ordinals, CREATE TABLE column order, bind indexes (ordinal + 1) and cursor
 * offsets (offset + ordinal) must stay aligned for all nine columns.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DEVICE.
 */
public class DeviceDao extends AbstractDao<Device, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Token, ordinal 0, is the only property marked as primary key.
         */
        public final static Property Token = new Property(0, String.class, "token", true, "TOKEN");
        public final static Property Device_type = new Property(1, String.class, "device_type", false, "DEVICE_TYPE");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Android_id = new Property(3, String.class, "android_id", false, "ANDROID_ID");
        public final static Property Android_udid = new Property(4, String.class, "android_udid", false, "ANDROID_UDID");
        public final static Property App_version = new Property(5, String.class, "app_version", false, "APP_VERSION");
        public final static Property Os_version = new Property(6, String.class, "os_version", false, "OS_VERSION");
        public final static Property Device_details = new Property(7, String.class, "device_details", false, "DEVICE_DETAILS");
        /**
         * _status is the only non-text column and is handled with bindLong and getInt.
         */
        public final static Property _status = new Property(8, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Null when the one-argument constructor is used, and then attached entities receive a null
     * session.
     */
    private DaoSession daoSession;

    public DeviceDao(DaoConfig config) {
        // No session is stored, so attachEntity later gives entities a null session and their
        // myDao stays null.
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, creating a table that already exists makes execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "'DEVICE' (" + //
                "'TOKEN' TEXT PRIMARY KEY NOT NULL ," + // 0: token
                "'DEVICE_TYPE' TEXT," + // 1: device_type
                "'USER_ID' TEXT," + // 2: user_id
                "'ANDROID_ID' TEXT," + // 3: android_id
                "'ANDROID_UDID' TEXT," + // 4: android_udid
                "'APP_VERSION' TEXT," + // 5: app_version
                "'OS_VERSION' TEXT," + // 6: os_version
                "'DEVICE_DETAILS' TEXT," + // 7: device_details
                "'_STATUS' INTEGER);"); // 8: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEVICE'";
        // Runs immediately; with ifExists false a missing table makes execSQL throw.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Device entity) {
        // Null fields are never bound, so clearing first is what leaves them NULL when the
        // statement is reused for another entity.
        stmt.clearBindings();

        String token = entity.getToken();
        if (token != null) {
            // Binding is 1-based, so ordinal 0 goes to index 1; a null token stays unbound and
            // breaks the NOT NULL primary key on insert.
            stmt.bindString(1, token);
        }

        String device_type = entity.getDevice_type();
        if (device_type != null) {
            stmt.bindString(2, device_type);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }

        String android_id = entity.getAndroid_id();
        if (android_id != null) {
            stmt.bindString(4, android_id);
        }

        String android_udid = entity.getAndroid_udid();
        if (android_udid != null) {
            stmt.bindString(5, android_udid);
        }

        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(6, app_version);
        }

        String os_version = entity.getOs_version();
        if (os_version != null) {
            stmt.bindString(7, os_version);
        }

        String device_details = entity.getDevice_details();
        if (device_details != null) {
            stmt.bindString(8, device_details);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            // The Integer is widened to long; ordinal 8 binds at index 9.
            stmt.bindLong(9, _status);
        }
    }

    @Override
    protected void attachEntity(Device entity) {
        // The base class registers the entity before the session is set on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read so SQL NULL becomes Java null; getInt on a NULL
        // _status would otherwise return 0.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // token
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // android_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // android_udid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // app_version
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // os_version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // device_details
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Reloads every column into the given instance instead of creating a new one.
        entity.setToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDevice_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAndroid_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAndroid_udid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setApp_version(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOs_version(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDevice_details(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.set_status(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Device entity, long rowId) {
        // Returns the entity's own token as the key and ignores the SQLite rowId.
        return entity.getToken();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Device entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getToken() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao update existing Device instances and refresh them in place.
        return true;
    }

}
