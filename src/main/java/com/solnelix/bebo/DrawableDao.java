/*
 * Maps Drawable objects to rows of the DRAWABLE SQLite table and back for greenDAO's AbstractDao,
 * which calls these hooks during insert, update, load and query. The column order is the same in
 * createTable, the Properties ordinals, bindValues and both readEntity methods: drawable_id, data,
 * updated_at, _status. Statement bind positions are one higher than cursor offsets. The text
 * drawable_id is the primary key, so rows are identified by it rather than by SQLite's rowid.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DRAWABLE.
 */
public class DrawableDao extends AbstractDao<Drawable, String> {

    public static final String TABLENAME = "DRAWABLE";

    /**
     * Properties of entity Drawable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal equals the cursor offset read in readEntity.
         */
        public final static Property Drawable_id = new Property(0, String.class, "drawable_id", true, "DRAWABLE_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Updated_at = new Property(2, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity hands entities a null session.
     */
    private DaoSession daoSession;

    public DrawableDao(DaoConfig config) {
        super(config);
    }

    public DrawableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DRAWABLE' (" + //
                "'DRAWABLE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: drawable_id
                "'DATA' TEXT," + // 1: data
                "'UPDATED_AT' INTEGER," + // 2: updated_at
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRAWABLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Drawable entity) {
        // greenDAO reuses statements, so earlier values are cleared first; a null field then skips
        // its bind and is written as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        String drawable_id = entity.getDrawable_id();
        if (drawable_id != null) {
            // A null id leaves parameter 1 as NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, drawable_id);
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
            // The Integer status is widened to long because SQLite binds every integer through
            // bindLong.
            stmt.bindLong(4, _status);
        }
    }

    @Override
    protected void attachEntity(Drawable entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its own DAO-backed calls work after it is loaded or
        // inserted.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset, so a query with extra leading columns passes their
        // count; for example, offset 2 reads the id from cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Drawable readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first because getString, getLong and getInt cannot signal
        // NULL through a boxed null.
        Drawable entity = new Drawable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // drawable_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updated_at
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Drawable entity, int offset) {
        // Overwrites every field of an existing instance, including the key, so the instance
        // matches the row it is refreshed from.
        entity.setDrawable_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Drawable entity, long rowId) {
        // The key is the text id the entity already holds, so the SQLite rowId is not used.
        return entity.getDrawable_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Drawable entity) {
        return entity != null ? entity.getDrawable_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
