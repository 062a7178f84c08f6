/*
 * Maps Game objects to and from the GAME table for greenDAO's AbstractDao, keyed by the game_id
 * string. createTable and dropTable build the table's SQL. bindValues writes an entity's seven
 * fields into a prepared statement, and the two readEntity methods read them back from a cursor,
 * both in the column order fixed by Properties. attachEntity hands the DaoSession to each entity
 * the library attaches, which is what lets Game.delete, update and refresh work. Nullable wrapper
 * types are used throughout, so a null field becomes SQL NULL and a NULL column becomes a null
 * field.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GAME.
 */
public class GameDao extends AbstractDao<Game, String> {

    public static final String TABLENAME = "GAME";

    /**
     * Properties of entity Game.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index; it must stay equal to the column's
         * place in createTable and its cursor offset in readEntity, and be one less than its bind
         * index in bindValues (index 6, _status, binds at 7).
         */
        public final static Property Game_id = new Property(0, String.class, "game_id", true, "GAME_ID");
        public final static Property Message_type = new Property(1, Integer.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property Webview = new Property(2, Boolean.class, "webview", false, "WEBVIEW");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Background = new Property(4, String.class, "background", false, "BACKGROUND");
        public final static Property Updated_at = new Property(5, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(6, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Kept only to pass on to entities in attachEntity; it is null when the DAO is built with the
     * single-argument constructor, and then attached entities get no DAO.
     */
    private DaoSession daoSession;

    public GameDao(DaoConfig config) {
        super(config);
    }

    public GameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'GAME', so it does
        // nothing on an existing table; with false an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GAME' (" + //
                "'GAME_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: game_id
                "'MESSAGE_TYPE' INTEGER," + // 1: message_type
                "'WEBVIEW' INTEGER," + // 2: webview
                "'DATA' TEXT," + // 3: data
                "'BACKGROUND' TEXT," + // 4: background
                "'UPDATED_AT' INTEGER," + // 5: updated_at
                "'_STATUS' INTEGER);"); // 6: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GAME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Game entity) {
        // The statement is reused across entities, so without clearing, a field skipped below as
        // null would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();

        String game_id = entity.getGame_id();
        if (game_id != null) {
            stmt.bindString(1, game_id);
        }

        Integer message_type = entity.getMessage_type();
        if (message_type != null) {
            stmt.bindLong(2, message_type);
        }

        Boolean webview = entity.getWebview();
        if (webview != null) {
            // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(3, webview ? 1l: 0l);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(5, background);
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
    protected void attachEntity(Game entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when the row holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Game readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order; each is checked with isNull first so a NULL
        // column becomes a null field rather than whatever the typed getter returns for NULL.
        Game entity = new Game( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // game_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // message_type
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // webview
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // background
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updated_at
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Game entity, int offset) {
        // Fills an existing object in place, overwriting every field including the key, as
        // greenDAO does when it reuses an entity, for example in refresh.
        entity.setGame_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessage_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setWebview(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBackground(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.set_status(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Game entity, long rowId) {
        // The key is the game_id text, not SQLite's row id, so rowId is ignored and the entity's
        // own key is returned.
        return entity.getGame_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Game entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getGame_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao.update run for this table.
        return true;
    }

}
