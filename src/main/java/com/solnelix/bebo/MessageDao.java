/*
 * Maps Message entities to the 22-column MESSAGE table through greenDAO, with text message_id as
 * the primary key. One column order ties four places together: Properties ordinals 0 to 21, the
 * createTable column list, bindValues positions 1 to 22 and readEntity offsets 0 to 21. Adding a
 * column anywhere but the end shifts every later index in all four. The two Booleans, read and
 * discovered, are stored as INTEGER 1/0. Null fields are left unbound, so they are stored as SQL
 * NULL and come back as null, not 0 or false. attachEntity hands each entity the DaoSession
 * through __setDaoSession.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE.
 */
public class MessageDao extends AbstractDao<Message, String> {

    /**
     * createTable and dropTable spell the name out instead of reading this constant, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Message_id passes true as the fourth argument, which marks the primary key. Every
         * other property passes false.
         */
        public final static Property Message_id = new Property(0, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Chat_id = new Property(2, String.class, "chat_id", false, "CHAT_ID");
        public final static Property Game_state_id = new Property(3, String.class, "game_state_id", false, "GAME_STATE_ID");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Html = new Property(5, String.class, "html", false, "HTML");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property Game_id = new Property(7, String.class, "game_id", false, "GAME_ID");
        public final static Property Quote_id = new Property(8, String.class, "quote_id", false, "QUOTE_ID");
        public final static Property Content_type = new Property(9, String.class, "content_type", false, "CONTENT_TYPE");
        /**
         * A Boolean property backed by an INTEGER column. bindValues writes 1/0, and readEntity
         * turns any nonzero value into true.
         */
        public final static Property Read = new Property(10, Boolean.class, "read", false, "READ");
        public final static Property Title_url = new Property(11, String.class, "title_url", false, "TITLE_URL");
        public final static Property Hashtag_id = new Property(12, String.class, "hashtag_id", false, "HASHTAG_ID");
        public final static Property Hashtag_name = new Property(13, String.class, "hashtag_name", false, "HASHTAG_NAME");
        public final static Property Av_self_id = new Property(14, String.class, "av_self_id", false, "AV_SELF_ID");
        public final static Property Av_friend_id = new Property(15, String.class, "av_friend_id", false, "AV_FRIEND_ID");
        public final static Property Tile_json = new Property(16, String.class, "tile_json", false, "TILE_JSON");
        public final static Property Svg = new Property(17, String.class, "svg", false, "SVG");
        public final static Property Discovered = new Property(18, Boolean.class, "discovered", false, "DISCOVERED");
        public final static Property T = new Property(19, Integer.class, "t", false, "T");
        /**
         * A Long, unlike the Integer properties, so it is bound with bindLong and read with
         * getLong at offset 20.
         */
        public final static Property Updated_at = new Property(20, Long.class, "updated_at", false, "UPDATED_AT");
        /**
         * The last ordinal, 21. It is bound at position 22 and read at offset 21, so a new column
         * would take ordinal 22 and position 23.
         */
        public final static Property _status = new Property(21, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Used only by attachEntity. It stays null when the one-argument constructor built this DAO,
     * and then entities are given a null session.
     */
    private DaoSession daoSession;

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty string when ifNotExists is false, so creating an existing table then fails with
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is PRIMARY KEY NOT NULL. bindValues leaves a null message_id unbound, so such
        // an insert hits the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: message_id
                "'USER_ID' TEXT," + // 1: user_id
                "'CHAT_ID' TEXT," + // 2: chat_id
                "'GAME_STATE_ID' TEXT," + // 3: game_state_id
                "'MESSAGE' TEXT," + // 4: message
                "'HTML' TEXT," + // 5: html
                "'DATA' TEXT," + // 6: data
                "'GAME_ID' TEXT," + // 7: game_id
                "'QUOTE_ID' TEXT," + // 8: quote_id
                "'CONTENT_TYPE' TEXT," + // 9: content_type
                "'READ' INTEGER," + // 10: read
                "'TITLE_URL' TEXT," + // 11: title_url
                "'HASHTAG_ID' TEXT," + // 12: hashtag_id
                "'HASHTAG_NAME' TEXT," + // 13: hashtag_name
                "'AV_SELF_ID' TEXT," + // 14: av_self_id
                "'AV_FRIEND_ID' TEXT," + // 15: av_friend_id
                "'TILE_JSON' TEXT," + // 16: tile_json
                "'SVG' TEXT," + // 17: svg
                "'DISCOVERED' INTEGER," + // 18: discovered
                "'T' INTEGER," + // 19: t
                "'UPDATED_AT' INTEGER," + // 20: updated_at
                "'_STATUS' INTEGER);"); // 21: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that doesn't exist fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused across entities. Clearing first makes every field skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, one more than the Properties ordinal. For example,
        // message_id is ordinal 0 and binds at position 1, chat_id is ordinal 2 and binds at
        // position 3.
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(1, message_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(3, chat_id);
        }

        String game_state_id = entity.getGame_state_id();
        if (game_state_id != null) {
            stmt.bindString(4, game_state_id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(6, html);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }

        String game_id = entity.getGame_id();
        if (game_id != null) {
            stmt.bindString(8, game_id);
        }

        String quote_id = entity.getQuote_id();
        if (quote_id != null) {
            stmt.bindString(9, quote_id);
        }

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(10, content_type);
        }

        Boolean read = entity.getRead();
        if (read != null) {
            // true binds 1 and false binds 0. For example, read=false stores 0, and readEntity's
            // getShort(offset + 10) != 0 turns that back into false.
            stmt.bindLong(11, read ? 1l: 0l);
        }

        String title_url = entity.getTitle_url();
        if (title_url != null) {
            stmt.bindString(12, title_url);
        }

        String hashtag_id = entity.getHashtag_id();
        if (hashtag_id != null) {
            stmt.bindString(13, hashtag_id);
        }

        String hashtag_name = entity.getHashtag_name();
        if (hashtag_name != null) {
            stmt.bindString(14, hashtag_name);
        }

        String av_self_id = entity.getAv_self_id();
        if (av_self_id != null) {
            stmt.bindString(15, av_self_id);
        }

        String av_friend_id = entity.getAv_friend_id();
        if (av_friend_id != null) {
            stmt.bindString(16, av_friend_id);
        }

        String tile_json = entity.getTile_json();
        if (tile_json != null) {
            stmt.bindString(17, tile_json);
        }

        String svg = entity.getSvg();
        if (svg != null) {
            stmt.bindString(18, svg);
        }

        Boolean discovered = entity.getDiscovered();
        if (discovered != null) {
            // The same 1/0 mapping as read, at position 19 for ordinal 18.
            stmt.bindLong(19, discovered ? 1l: 0l);
        }

        Integer t = entity.getT();
        if (t != null) {
            // The Integer is unboxed and widened to long for bindLong, at position 20.
            stmt.bindLong(20, t);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // Binds at position 21, right after t at 20. A null updated_at leaves the column NULL.
            stmt.bindLong(21, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            // Position 22 is the last placeholder, and it matches the 22 columns of createTable.
            stmt.bindLong(22, _status);
        }
    }

    @Override
    protected void attachEntity(Message entity) {
        super.attachEntity(entity);
        // Runs after the base attach and passes on this DAO's session, which is null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, which is the primary key MESSAGE_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Builds a new Message from the 22 columns starting at offset, in ordinal order. Each
        // isNull check keeps SQL NULL as Java null instead of letting getInt or getShort return 0.
        // The getShort(...) != 0 tests turn the stored 1/0 of read and discovered back into
        // Booleans.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chat_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // game_state_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // html
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // game_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // quote_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content_type
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // read
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // title_url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // hashtag_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hashtag_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // av_self_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // av_friend_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tile_json
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // svg
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // discovered
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // t
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // updated_at
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing entity in the same column order as the constructor
        // call above, so both readers must change together.
        entity.setMessage_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChat_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGame_state_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHtml(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGame_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuote_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL READ column sets read to null, not false. Any nonzero stored value gives true.
        entity.setRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setTitle_url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHashtag_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHashtag_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAv_self_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAv_friend_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTile_json(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSvg(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Same conversion as read, from offset 18. A NULL column keeps discovered null.
        entity.setDiscovered(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setT(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        // Read as long, matching the bindLong at position 21.
        entity.setUpdated_at(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.set_status(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        // The key is the entity's own message_id, so the rowId SQLite assigned is not used.
        return entity.getMessage_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Message entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getMessage_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
