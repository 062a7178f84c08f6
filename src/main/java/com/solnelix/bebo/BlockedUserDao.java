/*
 * Maps BlockedUser objects to the BLOCKED_USER table for greenDAO: a text user id as primary key
 * plus an update time and a status code. Writes go through bindValues and reads through readKey
 * and readEntity using cursor column offsets. attachEntity hands each loaded or inserted entity
 * the session, so the entity's own delete, update and refresh can work.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BLOCKED_USER.
 */
public class BlockedUserDao extends AbstractDao<BlockedUser, String> {

    public static final String TABLENAME = "BLOCKED_USER";

    /**
     * Properties of entity BlockedUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It is the cursor offset read by readEntity
         * and, plus one, the statement index bound in bindValues, so all three must change
         * together if columns change.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Updated_at = new Property(1, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(2, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Kept only to pass to attached entities; it is null when the one-argument constructor is
     * used, which leaves such entities detached.
     */
    private DaoSession daoSession;

    public BlockedUserDao(DaoConfig config) {
        super(config);
    }

    public BlockedUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is a non-null text primary key, so a row cannot be inserted without a user id;
        // the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'BLOCKED_USER' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'UPDATED_AT' INTEGER," + // 1: updated_at
                "'_STATUS' INTEGER);"); // 2: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCKED_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlockedUser entity) {
        // The statement is reused, so it is cleared first. A null field is skipped below, and
        // without the clear it would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(2, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(3, _status);
        }
    }

    @Override
    protected void attachEntity(BlockedUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BlockedUser readEntity(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a wider cursor; a NULL column becomes a
        // null field rather than 0.
        BlockedUser entity = new BlockedUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // updated_at
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockedUser entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdated_at(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.set_status(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BlockedUser entity, long rowId) {
        // The key is the user id the caller supplied, so the SQLite rowid is ignored.
        return entity.getUser_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(BlockedUser entity) {
        return entity != null ? entity.getUser_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
