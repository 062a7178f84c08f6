/*
 * Maps Quote objects to and from rows of the QUOTE SQLite table through greenDAO's AbstractDao,
 * keyed by the text quote_id. Four places describe the same eight columns in the same order: the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind positions in bindValues and
 * the 0-based cursor offsets in both readEntity methods. Adding or moving a column therefore means
 * changing all four together. Writes pass through bindValues. Reads either build a new Quote or
 * refill an existing one, and attachEntity gives each attached entity the session passed to the
 * constructor.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table QUOTE.
 */
public class QuoteDao extends AbstractDao<Quote, String> {

    public static final String TABLENAME = "QUOTE";

    /**
     * Properties of entity Quote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity reads at offset plus that index,
         * and true marks QUOTE_ID as the primary key.
         */
        public final static Property Quote_id = new Property(0, String.class, "quote_id", true, "QUOTE_ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Html = new Property(3, String.class, "html", false, "HTML");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property Content_type = new Property(5, String.class, "content_type", false, "CONTENT_TYPE");
        /**
         * Declared as Long to match the INTEGER column, so readEntity uses getLong and bindValues
         * uses bindLong for it.
         */
        public final static Property Updated_at = new Property(6, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(7, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    public QuoteDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session because attachEntity needs it for every entity it
     * attaches.
     */
    public QuoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this again on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'QUOTE' (" + //
                "'QUOTE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: quote_id
                "'USER_ID' TEXT," + // 1: user_id
                "'MESSAGE' TEXT," + // 2: message
                "'HTML' TEXT," + // 3: html
                "'DATA' TEXT," + // 4: data
                "'CONTENT_TYPE' TEXT," + // 5: content_type
                "'UPDATED_AT' INTEGER," + // 6: updated_at
                "'_STATUS' INTEGER);"); // 7: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Quote entity) {
        // The statement may be reused, so it is cleared first. A field that is null is then left
        // unbound and becomes SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String quote_id = entity.getQuote_id();
        if (quote_id != null) {
            // Bind positions are 1-based, so QUOTE_ID (column 0) binds at 1 and _STATUS (column 7)
            // binds at 8.
            stmt.bindString(1, quote_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }

        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(4, html);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(6, content_type);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            // The Integer widens to long without loss, which is why bindLong also serves the
            // Integer fields.
            stmt.bindLong(8, _status);
        }
    }

    @Override
    protected void attachEntity(Quote entity) {
        // The base class attaches the entity first, and only then is the session set on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset alone locates it. A NULL
        // column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Quote readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the row. With offset 8, quote_id is
        // read from cursor column 8 and _status from column 15. Each NULL column becomes a null
        // field rather than 0 or an empty string.
        Quote entity = new Quote( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // quote_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // html
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content_type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updated_at
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Quote entity, int offset) {
        // Uses the same layout as the constructor path but fills an existing Quote, so callers
        // keep the same object.
        entity.setQuote_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHtml(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.set_status(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Quote entity, long rowId) {
        // rowId is ignored because the key is the text quote_id the entity already holds, not the
        // SQLite rowid.
        return entity.getQuote_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Quote entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getQuote_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that Quote instances may be refreshed in place, which the second
        // readEntity supports.
        return true;
    }

}
