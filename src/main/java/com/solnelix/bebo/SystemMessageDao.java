/*
 * Maps SystemMessage objects to and from rows of the SYSTEM_MESSAGE SQLite table through
 * greenDAO's AbstractDao, keyed by the text system_id. Fifteen columns appear in the same order in
 * four places: the Properties ordinals, the CREATE TABLE statement, the 1-based bind positions in
 * bindValues and the 0-based cursor offsets in both readEntity methods. Any change to one of these
 * lists must be made in all four. The display flag is stored as INTEGER 1 or 0 and turned back
 * into a Boolean on read. Entities attached through attachEntity receive the session supplied to
 * the two-argument constructor.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SYSTEM_MESSAGE.
 */
public class SystemMessageDao extends AbstractDao<SystemMessage, String> {

    public static final String TABLENAME = "SYSTEM_MESSAGE";

    /**
     * Properties of entity SystemMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column index used by readEntity. true marks SYSTEM_ID
         * as the only primary-key property.
         */
        public final static Property System_id = new Property(0, String.class, "system_id", true, "SYSTEM_ID");
        public final static Property Background_color = new Property(1, String.class, "background_color", false, "BACKGROUND_COLOR");
        public final static Property Headline = new Property(2, String.class, "headline", false, "HEADLINE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Button = new Property(4, String.class, "button", false, "BUTTON");
        public final static Property Placement_id = new Property(5, String.class, "placement_id", false, "PLACEMENT_ID");
        public final static Property Uri = new Property(6, String.class, "uri", false, "URI");
        public final static Property Message_color = new Property(7, String.class, "message_color", false, "MESSAGE_COLOR");
        /**
         * position is the one Integer column apart from _status. It is read with getInt and
         * written with bindLong.
         */
        public final static Property Position = new Property(8, Integer.class, "position", false, "POSITION");
        public final static Property Message = new Property(9, String.class, "message", false, "MESSAGE");
        public final static Property Data = new Property(10, String.class, "data", false, "DATA");
        /**
         * Declared Boolean but stored in an INTEGER column, so queries on this property compare
         * against 1 and 0.
         */
        public final static Property Display = new Property(11, Boolean.class, "display", false, "DISPLAY");
        public final static Property Headline_color = new Property(12, String.class, "headline_color", false, "HEADLINE_COLOR");
        public final static Property Updated_at = new Property(13, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(14, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Remains null when the one-argument constructor is used, and attachEntity then passes that
     * null on to every entity.
     */
    private DaoSession daoSession;

    public SystemMessageDao(DaoConfig config) {
        super(config);
    }

    public SystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds "IF NOT EXISTS ", so a second call against an existing table is a
        // no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the cursor offsets below. For
        // example, DISPLAY is column 11 in all three.
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_MESSAGE' (" + //
                "'SYSTEM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: system_id
                "'BACKGROUND_COLOR' TEXT," + // 1: background_color
                "'HEADLINE' TEXT," + // 2: headline
                "'TYPE' TEXT," + // 3: type
                "'BUTTON' TEXT," + // 4: button
                "'PLACEMENT_ID' TEXT," + // 5: placement_id
                "'URI' TEXT," + // 6: uri
                "'MESSAGE_COLOR' TEXT," + // 7: message_color
                "'POSITION' INTEGER," + // 8: position
                "'MESSAGE' TEXT," + // 9: message
                "'DATA' TEXT," + // 10: data
                "'DISPLAY' INTEGER," + // 11: display
                "'HEADLINE_COLOR' TEXT," + // 12: headline_color
                "'UPDATED_AT' INTEGER," + // 13: updated_at
                "'_STATUS' INTEGER);"); // 14: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMessage entity) {
        // Clearing matters because the statement may be reused. Null fields are skipped below, so
        // without the clear they would keep the previous row's values instead of becoming SQL
        // NULL.
        stmt.clearBindings();

        String system_id = entity.getSystem_id();
        if (system_id != null) {
            // SQLiteStatement positions start at 1, so each field binds at its column index plus
            // one. system_id (0) binds at 1 and _status (14) binds at 15.
            stmt.bindString(1, system_id);
        }

        String background_color = entity.getBackground_color();
        if (background_color != null) {
            stmt.bindString(2, background_color);
        }

        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(3, headline);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(5, button);
        }

        String placement_id = entity.getPlacement_id();
        if (placement_id != null) {
            stmt.bindString(6, placement_id);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }

        String message_color = entity.getMessage_color();
        if (message_color != null) {
            stmt.bindString(8, message_color);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer widens to long for bindLong, so every int value is stored exactly.
            stmt.bindLong(9, position);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(11, data);
        }

        Boolean display = entity.getDisplay();
        if (display != null) {
            // A true value is stored as 1 and false as 0. A null Boolean leaves position 12
            // unbound, so the column is NULL.
            stmt.bindLong(12, display ? 1l: 0l);
        }

        String headline_color = entity.getHeadline_color();
        if (headline_color != null) {
            stmt.bindString(13, headline_color);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(14, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(15, _status);
        }
    }

    @Override
    protected void attachEntity(SystemMessage entity) {
        // The base attach runs before the session is set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is at offset plus 0. A NULL column yields a null key rather than an empty
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SystemMessage readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. With offset 3, system_id comes
        // from cursor column 3 and _status from column 17. Every NULL column maps to a null field,
        // so missing numbers do not become 0.
        SystemMessage entity = new SystemMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // system_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // background_color
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headline
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // button
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // placement_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uri
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // message_color
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // position
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // message
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // data
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // display
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // headline_color
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updated_at
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMessage entity, int offset) {
        // Fills an existing SystemMessage using the same offsets and null handling as the
        // constructor path above.
        entity.setSystem_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBackground_color(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadline(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setButton(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlacement_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessage_color(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPosition(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setData(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Uses the same nonzero-is-true rule as the constructor path, so both read paths agree on
        // display.
        entity.setDisplay(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHeadline_color(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdated_at(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.set_status(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SystemMessage entity, long rowId) {
        // rowId is not used because the key is the entity's own text system_id, not the SQLite
        // rowid.
        return entity.getSystem_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SystemMessage entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getSystem_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true tells AbstractDao that an already loaded SystemMessage may be overwritten in place
        // by the second readEntity.
        return true;
    }

}
