/*
 * Maps Avatar entities to the AVATAR SQLite table through greenDAO's AbstractDao. It creates and
 * drops the table, binds an entity's four fields to statement slots 1 to 4 when writing, and
 * rebuilds entities from cursor columns offset through offset+3 when reading. The text avatar_id
 * is the primary key, so keys come from the entity rather than from SQLite row ids. Entities it
 * attaches receive its DaoSession, which makes their own delete, update and refresh calls work.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AVATAR.
 */
public class AvatarDao extends AbstractDao<Avatar, String> {

    public static final String TABLENAME = "AVATAR";

    /**
     * Properties of entity Avatar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 3 must match the column order in createTable and the offsets used
         * by readKey and readEntity. Bind slots in bindValues are these ordinals plus one.
         */
        public final static Property Avatar_id = new Property(0, String.class, "avatar_id", true, "AVATAR_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Updated_at = new Property(2, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    }

    private DaoSession daoSession;

    public AvatarDao(DaoConfig config) {
        super(config);
    }

    public AvatarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'AVATAR' (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AVATAR' (" + //
                "'AVATAR_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: avatar_id
                "'DATA' TEXT," + // 1: data
                "'UPDATED_AT' INTEGER," + // 2: updated_at
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AVATAR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Avatar entity) {
        // Clearing comes first because a null field is simply not bound below. Without it, a
        // reused statement would keep the previous entity's value in that slot; after clearing, an
        // unbound slot is written as NULL.
        stmt.clearBindings();

        String avatar_id = entity.getAvatar_id();
        if (avatar_id != null) {
            stmt.bindString(1, avatar_id);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(3, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(4, _status);
        }
    }

    @Override
    protected void attachEntity(Avatar entity) {
        super.attachEntity(entity);
        // Handing over the session sets the entity's myDao, so its delete, update and refresh stop
        // throwing the detached DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor; with offset 0
        // the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Avatar readEntity(Cursor cursor, int offset) {
        Avatar entity = new Avatar( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // avatar_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updated_at
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Avatar entity, int offset) {
        entity.setAvatar_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Avatar entity, long rowId) {
        // rowId is ignored because the key is the entity's own avatar_id string, not the SQLite
        // row id.
        return entity.getAvatar_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Avatar entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getAvatar_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows, which Avatar.update relies on.
        return true;
    }

}
