/*
 * Maps User objects to and from rows of the USER SQLite table through greenDAO's AbstractDao,
 * keyed by the text user_id. There are twenty-four columns, and the Properties ordinals, the
 * CREATE TABLE order, the 1-based positions in bindValues and the 0-based offsets in both
 * readEntity methods must all stay aligned. A column inserted in the middle shifts every later
 * index in all four places. Five Boolean fields are stored as INTEGER 1 or 0 and read back as
 * nonzero-is-true. Numeric fields are nullable wrappers, so a NULL column round-trips as null
 * rather than 0. Entities attached through attachEntity get the session from the two-argument
 * constructor.
 */
package com.solnelix.bebo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER.
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index. user_id, at index 0 and marked true, is the only
         * primary-key property.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property _type = new Property(1, String.class, "_type", false, "_TYPE");
        public final static Property First_name = new Property(2, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(3, String.class, "last_name", false, "LAST_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
        /**
         * discovered through available_luv (indexes 9 to 13) are Integer values kept in INTEGER
         * columns.
         */
        public final static Property Discovered = new Property(9, Integer.class, "discovered", false, "DISCOVERED");
        public final static Property Friends = new Property(10, Integer.class, "friends", false, "FRIENDS");
        public final static Property Luv_count = new Property(11, Integer.class, "luv_count", false, "LUV_COUNT");
        public final static Property Luv_given = new Property(12, Integer.class, "luv_given", false, "LUV_GIVEN");
        public final static Property Available_luv = new Property(13, Integer.class, "available_luv", false, "AVAILABLE_LUV");
        /**
         * Stored as INTEGER. QueryBuilder conditions on this and the four has_ properties compare
         * with 1 and 0.
         */
        public final static Property Luv_claimable = new Property(14, Boolean.class, "luv_claimable", false, "LUV_CLAIMABLE");
        /**
         * Held as plain TEXT with no constraint in this table's SQL linking it to QUOTE rows.
         */
        public final static Property Quote_id = new Property(15, String.class, "quote_id", false, "QUOTE_ID");
        public final static Property Has_phone = new Property(16, Boolean.class, "has_phone", false, "HAS_PHONE");
        public final static Property Has_email = new Property(17, Boolean.class, "has_email", false, "HAS_EMAIL");
        public final static Property Has_token = new Property(18, Boolean.class, "has_token", false, "HAS_TOKEN");
        public final static Property Has_contacts = new Property(19, Boolean.class, "has_contacts", false, "HAS_CONTACTS");
        public final static Property Avatar_id = new Property(20, String.class, "avatar_id", false, "AVATAR_ID");
        /**
         * created_at and updated_at are the only Long properties and are read with getLong.
         */
        public final static Property Created_at = new Property(21, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(22, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property _status = new Property(23, Integer.class, "_status", false, "_STATUS");
    }

    /**
     * Null when the one-argument constructor is used, in which case attachEntity passes null to
     * each User.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * Stores the session locally because attachEntity reads it for every entity it attaches.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes repeat creation a no-op. With false, a second call on an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Order here sets the cursor layout. For example, LUV_CLAIMABLE is the 15th column (index
        // 14), matching its Property ordinal and its readEntity offset.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'_TYPE' TEXT," + // 1: _type
                "'FIRST_NAME' TEXT," + // 2: first_name
                "'LAST_NAME' TEXT," + // 3: last_name
                "'EMAIL' TEXT," + // 4: email
                "'USERNAME' TEXT," + // 5: username
                "'PASSWORD' TEXT," + // 6: password
                "'GENDER' TEXT," + // 7: gender
                "'PHONE' TEXT," + // 8: phone
                "'DISCOVERED' INTEGER," + // 9: discovered
                "'FRIENDS' INTEGER," + // 10: friends
                "'LUV_COUNT' INTEGER," + // 11: luv_count
                "'LUV_GIVEN' INTEGER," + // 12: luv_given
                "'AVAILABLE_LUV' INTEGER," + // 13: available_luv
                "'LUV_CLAIMABLE' INTEGER," + // 14: luv_claimable
                "'QUOTE_ID' TEXT," + // 15: quote_id
                "'HAS_PHONE' INTEGER," + // 16: has_phone
                "'HAS_EMAIL' INTEGER," + // 17: has_email
                "'HAS_TOKEN' INTEGER," + // 18: has_token
                "'HAS_CONTACTS' INTEGER," + // 19: has_contacts
                "'AVATAR_ID' TEXT," + // 20: avatar_id
                "'CREATED_AT' INTEGER," + // 21: created_at
                "'UPDATED_AT' INTEGER," + // 22: updated_at
                "'_STATUS' INTEGER);"); // 23: _status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Null fields are skipped below rather than bound as NULL, so clearing first is what keeps
        // a reused statement from carrying over the last User's values.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            // Positions are 1-based. user_id (column 0) binds at 1, avatar_id (20) at 21 and
            // _status (23) at 24.
            stmt.bindString(1, user_id);
        }

        String _type = entity.get_type();
        if (_type != null) {
            stmt.bindString(2, _type);
        }

        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(3, first_name);
        }

        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(4, last_name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }

        Integer discovered = entity.getDiscovered();
        if (discovered != null) {
            // Each Integer widens to long for bindLong, so int values are stored exactly.
            stmt.bindLong(10, discovered);
        }

        Integer friends = entity.getFriends();
        if (friends != null) {
            stmt.bindLong(11, friends);
        }

        Integer luv_count = entity.getLuv_count();
        if (luv_count != null) {
            stmt.bindLong(12, luv_count);
        }

        Integer luv_given = entity.getLuv_given();
        if (luv_given != null) {
            stmt.bindLong(13, luv_given);
        }

        Integer available_luv = entity.getAvailable_luv();
        if (available_luv != null) {
            stmt.bindLong(14, available_luv);
        }

        Boolean luv_claimable = entity.getLuv_claimable();
        if (luv_claimable != null) {
            // true is stored as 1 and false as 0. The same conversion applies to has_phone,
            // has_email, has_token and has_contacts at positions 17 to 20.
            stmt.bindLong(15, luv_claimable ? 1l: 0l);
        }

        String quote_id = entity.getQuote_id();
        if (quote_id != null) {
            stmt.bindString(16, quote_id);
        }

        Boolean has_phone = entity.getHas_phone();
        if (has_phone != null) {
            stmt.bindLong(17, has_phone ? 1l: 0l);
        }

        Boolean has_email = entity.getHas_email();
        if (has_email != null) {
            stmt.bindLong(18, has_email ? 1l: 0l);
        }

        Boolean has_token = entity.getHas_token();
        if (has_token != null) {
            stmt.bindLong(19, has_token ? 1l: 0l);
        }

        Boolean has_contacts = entity.getHas_contacts();
        if (has_contacts != null) {
            stmt.bindLong(20, has_contacts ? 1l: 0l);
        }

        String avatar_id = entity.getAvatar_id();
        if (avatar_id != null) {
            stmt.bindString(21, avatar_id);
        }

        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            // created_at and updated_at are already Long, so they bind directly at 22 and 23.
            stmt.bindLong(22, created_at);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(23, updated_at);
        }

        Integer _status = entity.get_status();
        if (_status != null) {
            stmt.bindLong(24, _status);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        // The session is set only after the base class has attached the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The primary key sits at offset plus 0. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset is where the User's columns begin in the row, so they can follow another entity's
        // columns. With offset 10, user_id comes from cursor column 10 and _status from 33. Each
        // NULL column becomes a null field, never 0, false or an empty string.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // first_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // last_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // password
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // discovered
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // friends
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // luv_count
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // luv_given
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // available_luv
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // luv_claimable
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // quote_id
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // has_phone
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // has_email
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // has_token
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // has_contacts
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // avatar_id
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // created_at
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // updated_at
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // _status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User with the same offsets and null rules as the constructor path,
        // so the object identity is kept.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirst_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLast_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDiscovered(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFriends(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLuv_count(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLuv_given(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setAvailable_luv(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // Applies the same nonzero-is-true reading as the constructor path, so both read paths
        // yield equal flags for a row.
        entity.setLuv_claimable(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setQuote_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHas_phone(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHas_email(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setHas_token(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setHas_contacts(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setAvatar_id(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCreated_at(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setUpdated_at(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        // _status is the last column, at offset plus 23. A cursor with fewer columns past offset
        // fails here or earlier.
        entity.set_status(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // rowId is ignored because the key is the User's own text user_id, not the SQLite rowid.
        return entity.getUser_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key instead of a NullPointerException.
        return entity != null ? entity.getUser_id() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports that User objects may be updated in place, which the second readEntity provides.
        return true;
    }

}
