/*
 * Maps Hashtag objects to the four-column HASHTAG table for greenDAO, keyed by the hashtag_id
 * string. createTable and dropTable issue the table's SQL. bindValues writes the fields into a
 * prepared statement and the readEntity methods read them back, all in the order fixed by
 * Properties. Only the stored data JSON passes through here; the entity's cached HashtagModel is
 * neither written nor read. attachEntity passes the DaoSession on so Hashtag.delete, update and
 * refresh have a DAO.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HASHTAG.
 */
public class HashtagDao extends AbstractDao<Hashtag, String> {

    public static final String TABLENAME = "HASHTAG";

    /**
     * Properties of entity Hashtag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity; bindValues uses each ordinal plus one as its bind index.
         */
        public final static Property Hashtag_id = new Property(0, String.class, "hashtag_id", true, "HASHTAG_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Updated_at = new Property(2, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Null when the DAO is built without a session, which leaves attached entities without a DAO.
     */
    private DaoSession daoSession;

    public HashtagDao(DaoConfig config) {
        super(config);
    }

    public HashtagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True yields CREATE TABLE IF NOT EXISTS 'HASHTAG' (...), which does nothing if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HASHTAG' (" + //
                "'HASHTAG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: hashtag_id
                "'DATA' TEXT," + // 1: data
                "'UPDATED_AT' INTEGER," + // 2: updated_at
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HASHTAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Hashtag entity) {
        // The statement is reused across entities, so clearing stops a skipped null field from
        // keeping the last entity's value; unbound parameters are written as NULL.
        stmt.clearBindings();

        String hashtag_id = entity.getHashtag_id();
        if (hashtag_id != null) {
            stmt.bindString(1, hashtag_id);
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
    protected void attachEntity(Hashtag entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Hashtag readEntity(Cursor cursor, int offset) {
        Hashtag entity = new Hashtag( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hashtag_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updated_at
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Hashtag entity, int offset) {
        // Overwrites every column-backed field in place; the cached hashtagModel is left as it
        // was.
        entity.setHashtag_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Hashtag entity, long rowId) {
        // The key is the hashtag_id text, so the SQLite rowId from the insert is not used.
        return entity.getHashtag_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Hashtag entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getHashtag_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
