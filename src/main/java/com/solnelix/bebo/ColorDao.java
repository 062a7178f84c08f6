/*
 * Maps Color entities to and from rows of the COLOR table through greenDAO's AbstractDao, with the
 * color_id string as the primary key. createTable and dropTable manage the schema. bindValues
 * writes an entity into a prepared statement, and the two readEntity methods read a cursor row
 * back into a new or existing entity. One column order runs through all of it: the Property
 * ordinals, the CREATE TABLE column list, the bind positions (ordinal + 1) and the cursor offsets
 * (offset + ordinal) must agree. attachEntity gives each entity the session that its active
 * operations need.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COLOR.
 */
public class ColorDao extends AbstractDao<Color, String> {

    /**
     * This must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "COLOR";

    /**
     * Properties of entity Color.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, and it is the column readKey
         * reads at offset + 0.
         */
        public final static Property Color_id = new Property(0, String.class, "color_id", true, "COLOR_ID");
        public final static Property Bundle_name = new Property(1, String.class, "bundle_name", false, "BUNDLE_NAME");
        /**
         * Position is declared Integer, so bindValues stores it with bindLong and readEntity reads
         * it with getInt.
         */
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Color1 = new Property(3, String.class, "color1", false, "COLOR1");
        public final static Property Color2 = new Property(4, String.class, "color2", false, "COLOR2");
        public final static Property Color3 = new Property(5, String.class, "color3", false, "COLOR3");
        public final static Property Color4 = new Property(6, String.class, "color4", false, "COLOR4");
        /**
         * Updated_at is the only Long property, so it is bound and read as a long rather than an
         * int.
         */
        public final static Property Updated_at = new Property(7, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(8, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    public ColorDao(DaoConfig config) {
        super(config);
    }

    public ColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Property ordinal order; reordering them here without changing the
        // ordinals would make readEntity read the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "'COLOR' (" + //
                "'COLOR_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: color_id
                "'BUNDLE_NAME' TEXT," + // 1: bundle_name
                "'POSITION' INTEGER," + // 2: position
                "'COLOR1' TEXT," + // 3: color1
                "'COLOR2' TEXT," + // 4: color2
                "'COLOR3' TEXT," + // 5: color3
                "'COLOR4' TEXT," + // 6: color4
                "'UPDATED_AT' INTEGER," + // 7: updated_at
                "'_STATUS' INTEGER);"); // 8: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Color entity) {
        // Null fields are skipped rather than bound, so this clear is what leaves them NULL;
        // without it a reused statement would keep the previous entity's value at that position.
        stmt.clearBindings();

        String color_id = entity.getColor_id();
        if (color_id != null) {
            // SQLite parameters are 1-based, so the ordinal-0 key binds at index 1. A null
            // color_id is left unbound and fails the NOT NULL key on insert.
            stmt.bindString(1, color_id);
        }

        String bundle_name = entity.getBundle_name();
        if (bundle_name != null) {
            stmt.bindString(2, bundle_name);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is unboxed and widened to long for bindLong; a null position stays NULL.
            stmt.bindLong(3, position);
        }

        String color1 = entity.getColor1();
        if (color1 != null) {
            stmt.bindString(4, color1);
        }

        String color2 = entity.getColor2();
        if (color2 != null) {
            stmt.bindString(5, color2);
        }

        String color3 = entity.getColor3();
        if (color3 != null) {
            stmt.bindString(6, color3);
        }

        String color4 = entity.getColor4();
        if (color4 != null) {
            stmt.bindString(7, color4);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(8, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            // Last parameter: ordinal 8 + 1 = 9, matching the nine columns in createTable.
            stmt.bindLong(9, _status);
        }
    }

    @Override
    protected void attachEntity(Color entity) {
        // The base class handles the entity first, then the session is set, so the entity's own
        // DAO operations work after loading.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset + 0
        // rather than at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Color readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getInt/getLong return 0 for SQL NULL;
        // for example, a NULL POSITION becomes null here instead of 0.
        Color entity = new Color( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // color_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bundle_name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // color4
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // updated_at
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Color entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor form above.
        entity.setColor_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBundle_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setColor1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColor4(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdated_at(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.set_status(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Color entity, long rowId) {
        // The key is the entity's own color_id, so the SQLite rowId from the insert is ignored.
        return entity.getColor_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Color entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getColor_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh existing entity instances in place.
        return true;
    }

}
