/*
 * Maps Pose objects to the POSE table through greenDAO's AbstractDao. It creates and drops the
 * table, binds a pose's four fields to a statement, and reads them back from a cursor by column
 * offset. The Properties indices, the CREATE TABLE column order, the bind positions (index plus
 * one) and the cursor offsets must all stay aligned. The key is the pose_id string itself, and
 * attachEntity gives each entity the session so its own delete, update and refresh work.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table POSE.
 */
public class PoseDao extends AbstractDao<Pose, String> {

    public static final String TABLENAME = "POSE";

    /**
     * Properties of entity Pose.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property index equals the cursor offset and is one less than the bind position;
         * only POSE_ID is flagged as the primary key.
         */
        public final static Property Pose_id = new Property(0, String.class, "pose_id", true, "POSE_ID");
        public final static Property Template = new Property(1, String.class, "template", false, "TEMPLATE");
        public final static Property Updated_at = new Property(2, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    };

    /**
     * Stays null when built with the one-argument constructor, so attached poses then get a null
     * session and cannot delete, update or refresh themselves.
     */
    private DaoSession daoSession;


    public PoseDao(DaoConfig config) {
        super(config);
    }
    
    public PoseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'POSE' (" +
                "'POSE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: pose_id
                "'TEMPLATE' TEXT," + // 1: template
                "'UPDATED_AT' INTEGER," + // 2: updated_at
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Pose entity) {
        // Cleared first so values from an earlier row cannot remain; a null field is left unbound,
        // which SQLite stores as NULL.
        stmt.clearBindings();
 
        String pose_id = entity.getPose_id();
        if (pose_id != null) {
            stmt.bindString(1, pose_id);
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
            // The Integer status widens to long for bindLong.
            stmt.bindLong(4, _status);
        }
    }

    @Override
    protected void attachEntity(Pose entity) {
        super.attachEntity(entity);
        // Hands each entity the session this DAO was built with, which sets the entity's myDao.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset 0, counted from where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Pose readEntity(Cursor cursor, int offset) {
        // offset lets the same reader work when the pose's columns do not start at cursor index 0;
        // null columns stay null instead of becoming 0.
        Pose entity = new Pose(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pose_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // template
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updated_at
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pose entity, int offset) {
        // Refills an existing instance in the same column order as the constructor path above.
        entity.setPose_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Pose entity, long rowId) {
        // The key is the stored pose_id, so the SQLite row id is ignored.
        return entity.getPose_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Pose entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPose_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because Pose has a setter for every column that readEntity(cursor, entity, offset)
        // refills.
        return true;
    }
    
}
