/*
 * Maps Emoji objects to rows of the EMOJI SQLite table for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates, loads and queries. Four columns keep one fixed order
 * everywhere: emoji_id, template, updated_at, _status. createTable, the Properties ordinals,
 * bindValues and the readEntity methods all follow it, with bind positions one above cursor
 * offsets. Rows are keyed by the text emoji_id, not by rowid. Attached entities receive the DAO
 * session through __setDaoSession.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EMOJI.
 */
public class EmojiDao extends AbstractDao<Emoji, String> {

    public static final String TABLENAME = "EMOJI";

    /**
     * Properties of entity Emoji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * ordinals match readEntity's cursor offsets.
         */
        public final static Property Emoji_id = new Property(0, String.class, "emoji_id", true, "EMOJI_ID");
        public final static Property Template = new Property(1, String.class, "template", false, "TEMPLATE");
        public final static Property Updated_at = new Property(2, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Null unless the two-argument constructor was used, in which case attachEntity passes a null
     * session to entities.
     */
    private DaoSession daoSession;

    public EmojiDao(DaoConfig config) {
        super(config);
    }

    public EmojiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True makes the statement a no-op on an existing table instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EMOJI' (" + //
                "'EMOJI_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: emoji_id
                "'TEMPLATE' TEXT," + // 1: template
                "'UPDATED_AT' INTEGER," + // 2: updated_at
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMOJI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Emoji entity) {
        // Needed because greenDAO reuses the statement: a field skipped for being null must bind
        // as SQL NULL, not keep the last entity's value.
        stmt.clearBindings();

        String emoji_id = entity.getEmoji_id();
        if (emoji_id != null) {
            // A null emoji_id stays NULL and fails the NOT NULL primary key.
            stmt.bindString(1, emoji_id);
        }

        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(2, template);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(3, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            // Integer status is widened to long, since SQLite integer binding goes through
            // bindLong.
            stmt.bindLong(4, _status);
        }
    }

    @Override
    protected void attachEntity(Emoji entity) {
        super.attachEntity(entity);
        // Emoji stores the session and fetches its EmojiDao from it, which its delete, update and
        // refresh require.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at offset, so a join with two leading columns passes offset 2 and reads
        // cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Emoji readEntity(Cursor cursor, int offset) {
        // Null checks come first because the primitive cursor getters cannot report NULL as a
        // boxed null.
        Emoji entity = new Emoji( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // emoji_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // template
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updated_at
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Emoji entity, int offset) {
        // Overwrites all four fields of the given instance, the key included, in place.
        entity.setEmoji_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Emoji entity, long rowId) {
        // Returns the text key already set on the entity; rowId is not used.
        return entity.getEmoji_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Emoji entity) {
        return entity != null ? entity.getEmoji_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
