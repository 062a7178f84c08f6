/*
 * Maps Contact objects to rows of the CONTACT table through the greenDAO base class: createTable
 * and dropTable manage the schema, bindValues writes an entity's three fields into a prepared
 * statement, and readKey and readEntity rebuild keys and entities from a cursor. Columns are
 * matched by position, so the order in createTable, the Properties ordinals, the bind positions 1
 * to 3 and the cursor offsets 0 to 2 must stay in step. Rows are keyed by the text column
 * CONTACT_SHA rather than by a SQLite row id.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, String> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column position read by the cursor methods below, so a new property needs
         * the next ordinal and a matching column in createTable.
         */
        public final static Property Contact_sha = new Property(0, String.class, "contact_sha", true, "CONTACT_SHA");
        public final static Property Updated_at = new Property(1, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(2, Integer.class, "_status", false, "_STATUS");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands
     * entities a null session.
     */
    private DaoSession daoSession;


    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" +
                "'CONTACT_SHA' TEXT PRIMARY KEY NOT NULL ," + // 0: contact_sha
                "'UPDATED_AT' INTEGER," + // 1: updated_at
                "'_STATUS' INTEGER);"); // 2: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Clearing first matters because a null field is skipped below, so its parameter stays
        // unbound and is written as NULL instead of keeping the previous entity's value on this
        // reused statement.
        stmt.clearBindings();
 
        String contact_sha = entity.getContact_sha();
        if (contact_sha != null) {
            stmt.bindString(1, contact_sha);
        }
 
        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(2, updated_at);
        }
 
        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(3, _status);
        }
    }

    @Override
    protected void attachEntity(Contact entity) {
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
    public Contact readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before reading because getLong and getInt would turn SQL
        // NULL into 0; a row with no UPDATED_AT yields updated_at null, not 0L.
        Contact entity = new Contact(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // contact_sha
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // updated_at
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // _status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setContact_sha(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdated_at(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.set_status(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Contact entity, long rowId) {
        // The key is the text CONTACT_SHA the entity already carries, so the SQLite rowId from the
        // insert is not used.
        return entity.getContact_sha();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Contact entity) {
        if(entity != null) {
            return entity.getContact_sha();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
