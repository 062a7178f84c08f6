/*
 * Maps HashtagDiscovered objects to the seven-column HASHTAG_DISCOVERED table for greenDAO, keyed
 * by the hashtag_id string. createTable and dropTable build and run the table's SQL. bindValues
 * fills a prepared statement from an entity, and the two readEntity methods rebuild or refill an
 * entity from a cursor, all following the column order in Properties. Every field is a nullable
 * wrapper, so null fields are stored as SQL NULL and NULL columns come back as null. attachEntity
 * passes the session on, which is what lets the entity's delete, update and refresh work.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HASHTAG_DISCOVERED.
 */
public class HashtagDiscoveredDao extends AbstractDao<HashtagDiscovered, String> {

    public static final String TABLENAME = "HASHTAG_DISCOVERED";

    /**
     * Properties of entity HashtagDiscovered.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index: it must match createTable's order and the
         * readEntity offsets, and bindValues uses it plus one, so Av_friend_id at 4 binds at 5.
         */
        public final static Property Hashtag_id = new Property(0, String.class, "hashtag_id", true, "HASHTAG_ID");
        public final static Property Hashtag_name = new Property(1, String.class, "hashtag_name", false, "HASHTAG_NAME");
        public final static Property Svg = new Property(2, String.class, "svg", false, "SVG");
        public final static Property Av_self_id = new Property(3, String.class, "av_self_id", false, "AV_SELF_ID");
        public final static Property Av_friend_id = new Property(4, String.class, "av_friend_id", false, "AV_FRIEND_ID");
        public final static Property Updated_at = new Property(5, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(6, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Set only by the two-argument constructor and passed to each attached entity; with the
     * one-argument constructor, entities get a null session.
     */
    private DaoSession daoSession;

    public HashtagDiscoveredDao(DaoConfig config) {
        super(config);
    }

    public HashtagDiscoveredDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS 'HASHTAG_DISCOVERED' (...), so an
        // existing table is left alone; false makes execSQL throw when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HASHTAG_DISCOVERED' (" + //
                "'HASHTAG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: hashtag_id
                "'HASHTAG_NAME' TEXT," + // 1: hashtag_name
                "'SVG' TEXT," + // 2: svg
                "'AV_SELF_ID' TEXT," + // 3: av_self_id
                "'AV_FRIEND_ID' TEXT," + // 4: av_friend_id
                "'UPDATED_AT' INTEGER," + // 5: updated_at
                "'_STATUS' INTEGER);"); // 6: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS 'HASHTAG_DISCOVERED', which does nothing on a
        // missing table; false makes execSQL throw there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HASHTAG_DISCOVERED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HashtagDiscovered entity) {
        // Needed because the statement is reused: a null field below is not bound, so without
        // clearing it would carry over the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        String hashtag_id = entity.getHashtag_id();
        if (hashtag_id != null) {
            stmt.bindString(1, hashtag_id);
        }

        String hashtag_name = entity.getHashtag_name();
        if (hashtag_name != null) {
            stmt.bindString(2, hashtag_name);
        }

        String svg = entity.getSvg();
        if (svg != null) {
            stmt.bindString(3, svg);
        }

        String av_self_id = entity.getAv_self_id();
        if (av_self_id != null) {
            stmt.bindString(4, av_self_id);
        }

        String av_friend_id = entity.getAv_friend_id();
        if (av_friend_id != null) {
            stmt.bindString(5, av_friend_id);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(6, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(7, _status);
        }
    }

    @Override
    protected void attachEntity(HashtagDiscovered entity) {
        super.attachEntity(entity);
        // Gives the entity the session after the base class has attached it, so its delete, update
        // and refresh reach this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; offset lets the row start with
        // other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HashtagDiscovered readEntity(Cursor cursor, int offset) {
        // Builds a new entity in Properties order; the isNull checks keep NULL columns null rather
        // than taking whatever getString or getLong returns for NULL.
        HashtagDiscovered entity = new HashtagDiscovered( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hashtag_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hashtag_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // svg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // av_self_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // av_friend_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updated_at
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HashtagDiscovered entity, int offset) {
        // Overwrites all seven fields of an existing object in place, the key included.
        entity.setHashtag_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHashtag_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSvg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAv_self_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAv_friend_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.set_status(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HashtagDiscovered entity, long rowId) {
        // The key is the hashtag_id text, not SQLite's rowid, so rowId is ignored.
        return entity.getHashtag_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(HashtagDiscovered entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getHashtag_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True allows AbstractDao.update on this table.
        return true;
    }

}
