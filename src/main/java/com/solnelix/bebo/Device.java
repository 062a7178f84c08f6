/*
 * Holds one row of the DEVICE table, keyed by token, and carries its fields for DeviceDao to bind
 * and read. delete, update and refresh run through the DAO that __setDaoSession stores when the
 * entity is attached, and they throw while it is detached. save sets a pending status when none is
 * set, then hands the entity to DaoSuperClass.save along with the shared ChattyDao's DeviceDao.
 * remove does not delete the row: it marks the entity for pending deletion and saves it as an
 * update.
 */
package com.solnelix.bebo;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table DEVICE.
 */
public class Device extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    /**
     * Primary key: DeviceDao reads and binds it as column 0, and an insert needs it non-null.
     */
    private String token;
    private String device_type;
    private String user_id;
    private String android_id;
    private String android_udid;
    private String app_version;
    private String os_version;
    private String device_details;
    /**
     * Null until the first save, which sets STATUS_PENDING.
     */
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeviceDao myDao;

    public Device() {
    }

    /**
     * Key-only constructor; all other fields stay null.
     */
    public Device(String token) {
        this.token = token;
    }

    /**
     * Parameter order matches the column ordinals, which DeviceDao.readEntity relies on when it
     * builds a Device from a cursor.
     */
    public Device(String token, String device_type, String user_id, String android_id, String android_udid, String app_version, String os_version, String device_details, Integer _status) {
        this.token = token;
        this.device_type = device_type;
        this.user_id = user_id;
        this.android_id = android_id;
        this.android_udid = android_udid;
        this.app_version = app_version;
        this.os_version = os_version;
        this.device_details = device_details;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, so delete, update and refresh throw DaoException
        // afterwards.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDeviceDao() : null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getAndroid_udid() {
        return android_udid;
    }

    public void setAndroid_udid(String android_udid) {
        this.android_udid = android_udid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getDevice_details() {
        return device_details;
    }

    public void setDevice_details(String device_details) {
        this.device_details = device_details;
    }

    public Integer get_status() {
        return _status;
    }

    public void set_status(Integer _status) {
        this._status = _status;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null when the entity was never attached to a session or was detached with null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public boolean save() {
        // Passes false as the update flag to DaoSuperClass.save.
        return save(false);
    }

    @Override
    public boolean save(boolean update) {
        // The status is filled only when null, so a status already set by remove or by the caller
        // is kept; Device has no updated_at, so nothing else is defaulted.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        // The DAO comes from the ChattyDao singleton rather than myDao, so this path does not
        // depend on the entity being attached.
        return super.save(update, ChattyDao.getInstance().getDeviceDao(), this);
    }

    @Override
    public void remove() {
        // The status is set before save, so save's null check leaves STATUS_PENDING_DELETE in
        // place.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
