/*
 * Maps Chat objects to the CHAT table for greenDAO. The member list is stored as a single JSON
 * text column, user_ids_json, and the chat's quote as a quote_id text column; neither is decoded
 * or followed here. bindValues fills insert and update statements, and readKey and readEntity
 * rebuild keys and entities from cursor columns. attachEntity hands each entity the session it
 * needs for getQuote and for its own delete, update and refresh.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHAT.
 */
public class ChatDao extends AbstractDao<Chat, String> {

    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the cursor offset in readEntity and one less than the statement
         * index in bindValues; for example, Unread_count is offset 5 and parameter 6.
         */
        public final static Property Chat_id = new Property(0, String.class, "chat_id", true, "CHAT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar_id = new Property(2, String.class, "avatar_id", false, "AVATAR_ID");
        public final static Property Quote_id = new Property(3, String.class, "quote_id", false, "QUOTE_ID");
        public final static Property User_ids_json = new Property(4, String.class, "user_ids_json", false, "USER_IDS_JSON");
        public final static Property Unread_count = new Property(5, Long.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Updated_at = new Property(6, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(7, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Passed to every attached Chat. Without it, as with the config-only constructor, getQuote
     * throws whenever it has to load.
     */
    private DaoSession daoSession;

    public ChatDao(DaoConfig config) {
        super(config);
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHAT_ID is the only NOT NULL column. USER_IDS_JSON holds the member list as text, and
        // UNREAD_COUNT is a stored value, not one computed by SQL.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT' (" + //
                "'CHAT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: chat_id
                "'NAME' TEXT," + // 1: name
                "'AVATAR_ID' TEXT," + // 2: avatar_id
                "'QUOTE_ID' TEXT," + // 3: quote_id
                "'USER_IDS_JSON' TEXT," + // 4: user_ids_json
                "'UNREAD_COUNT' INTEGER," + // 5: unread_count
                "'UPDATED_AT' INTEGER," + // 6: updated_at
                "'_STATUS' INTEGER);"); // 7: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // Without clearing, a null field skipped below would keep the previous entity's value on
        // this reused statement instead of becoming NULL.
        stmt.clearBindings();

        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(1, chat_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String avatar_id = entity.getAvatar_id();
        if (avatar_id != null) {
            stmt.bindString(3, avatar_id);
        }

        String quote_id = entity.getQuote_id();
        if (quote_id != null) {
            stmt.bindString(4, quote_id);
        }

        // Only the JSON text is written. A member list changed through setUser_ids reaches this
        // column after Chat.save serializes it, and usernames have no column at all.
        String user_ids_json = entity.getUser_ids_json();
        if (user_ids_json != null) {
            stmt.bindString(5, user_ids_json);
        }

        Long unread_count = entity.getUnread_count();
        if (unread_count != null) {
            stmt.bindLong(6, unread_count);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(8, _status);
        }
    }

    @Override
    protected void attachEntity(Chat entity) {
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
    public Chat readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields, not 0. An unread count read back as null is replaced
        // with 0 by Chat.save only when no count could be computed.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chat_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quote_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_ids_json
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // unread_count
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updated_at
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Overwrites an existing Chat, as refresh does. The parsed user_ids list held in that Chat
        // is not reset here, so it can differ from the reloaded JSON column.
        entity.setChat_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuote_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_ids_json(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnread_count(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.set_status(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Chat entity, long rowId) {
        // The row key is chat_id, chosen by the caller, so the SQLite rowid is not used.
        return entity.getChat_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Chat entity) {
        return entity != null ? entity.getChat_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh on Chat entities.
        return true;
    }

}
