/*
 * Maps BundleAvatar objects to the BUNDLE_AVATAR table for greenDAO: a text id as primary key,
 * then color bundle, data, position, gender, update time and status columns. bindValues writes an
 * entity into an insert or update statement, and readKey and the two readEntity methods read it
 * back from a cursor. attachEntity gives each loaded or inserted entity this session so its own
 * active-entity calls can reach the DAO.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BUNDLE_AVATAR.
 */
public class BundleAvatarDao extends AbstractDao<BundleAvatar, String> {

    public static final String TABLENAME = "BUNDLE_AVATAR";

    /**
     * Properties of entity BundleAvatar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor offsets used by readEntity. bindValues uses the ordinal
         * plus one because statement parameters count from 1, so POSITION is offset 3 and
         * parameter 4.
         */
        public final static Property Bundle_avatar_id = new Property(0, String.class, "bundle_avatar_id", true, "BUNDLE_AVATAR_ID");
        public final static Property Color_bundle = new Property(1, String.class, "color_bundle", false, "COLOR_BUNDLE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Updated_at = new Property(5, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(6, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Null when the DAO is built with the config-only constructor; attached entities then get no
     * session.
     */
    private DaoSession daoSession;

    public BundleAvatarDao(DaoConfig config) {
        super(config);
    }

    public BundleAvatarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only BUNDLE_AVATAR_ID is NOT NULL. COLOR_BUNDLE, DATA and GENDER are TEXT, and POSITION,
        // UPDATED_AT and _STATUS are INTEGER; all of these are nullable, matching the boxed field
        // types.
        db.execSQL("CREATE TABLE " + constraint + "'BUNDLE_AVATAR' (" + //
                "'BUNDLE_AVATAR_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: bundle_avatar_id
                "'COLOR_BUNDLE' TEXT," + // 1: color_bundle
                "'DATA' TEXT," + // 2: data
                "'POSITION' INTEGER," + // 3: position
                "'GENDER' TEXT," + // 4: gender
                "'UPDATED_AT' INTEGER," + // 5: updated_at
                "'_STATUS' INTEGER);"); // 6: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUNDLE_AVATAR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BundleAvatar entity) {
        // Bindings are cleared so that each null field skipped below is written as NULL instead of
        // keeping a value from the previous entity bound to this reused statement.
        stmt.clearBindings();

        String bundle_avatar_id = entity.getBundle_avatar_id();
        if (bundle_avatar_id != null) {
            stmt.bindString(1, bundle_avatar_id);
        }

        String color_bundle = entity.getColor_bundle();
        if (color_bundle != null) {
            stmt.bindString(2, color_bundle);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is widened to long, because SQLiteStatement binds integer
            // values only as long.
            stmt.bindLong(4, position);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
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
    protected void attachEntity(BundleAvatar entity) {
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
    public BundleAvatar readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order exactly, so the offsets here and the constructor
        // parameter order must change together.
        BundleAvatar entity = new BundleAvatar( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bundle_avatar_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // color_bundle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updated_at
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BundleAvatar entity, int offset) {
        // Refills an existing instance, as refresh does when it reloads a row, using the same
        // offsets as the constructor form.
        entity.setBundle_avatar_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColor_bundle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.set_status(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BundleAvatar entity, long rowId) {
        // rowId is ignored because the key is the text id set before the insert, not one that
        // SQLite assigns.
        return entity.getBundle_avatar_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(BundleAvatar entity) {
        return entity != null ? entity.getBundle_avatar_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on these entities.
        return true;
    }

}
