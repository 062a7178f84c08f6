/*
 * Maps Login entities to the four-column LOGIN SQLite table through greenDAO, with text user_id as
 * the primary key. One column order ties four places together: the Properties ordinals, the
 * createTable column list, the bindValues positions (1-based) and the readEntity cursor offsets
 * (0-based). A column change must update all four. The Boolean new_user is stored as INTEGER 1/0.
 * Null fields are left unbound, so they are stored as SQL NULL and read back as null. Loaded
 * entities get the DaoSession, so Login's delete, update and refresh stop throwing.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LOGIN.
 */
public class LoginDao extends AbstractDao<Login, String> {

    public static final String TABLENAME = "LOGIN";

    /**
     * Properties of entity Login.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks the primary key. Ordinal 0 matches cursor offset 0 and
         * bind position 1.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Access_token = new Property(1, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property New_user = new Property(2, Boolean.class, "new_user", false, "NEW_USER");
        public final static Property _status = new Property(3, Integer.class, "_status", false, "_STATUS");
    }

    private DaoSession daoSession;

    public LoginDao(DaoConfig config) {
        super(config);
    }

    public LoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of failing with
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOGIN' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'ACCESS_TOKEN' TEXT," + // 1: access_token
                "'NEW_USER' INTEGER," + // 2: new_user
                "'_STATUS' INTEGER);"); // 3: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Login entity) {
        // The statement is reused, so clearing first makes a skipped null field bind as NULL
        // rather than keep an earlier entity's value.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(2, access_token);
        }

        Boolean new_user = entity.getNew_user();
        if (new_user != null) {
            // true binds 1 and false binds 0. readEntity maps any nonzero value back to true.
            stmt.bindLong(3, new_user ? 1l: 0l);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(4, _status);
        }
    }

    @Override
    protected void attachEntity(Login entity) {
        super.attachEntity(entity);
        // Passes the session on, so the entity's myDao is set and its delete, update and refresh
        // work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Login readEntity(Cursor cursor, int offset) {
        // Each index is offset plus the column's ordinal, so columns are read from wherever this
        // entity's block starts in the cursor.
        Login entity = new Login( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // access_token
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // new_user
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Login entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccess_token(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNew_user(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.set_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Login entity, long rowId) {
        // The key is the text user_id itself, so the SQLite rowId is ignored.
        return entity.getUser_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Login entity) {
        return entity != null ? entity.getUser_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
