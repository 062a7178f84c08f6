/*
 * Stores one pose row (key, template, timestamp and status) and saves itself through the shared
 * superclass save with the pose DAO. save only fills a missing status with STATUS_ACTIVE. remove
 * marks the row STATUS_PENDING_DELETE and re-saves it rather than deleting it. delete, update and
 * refresh need __setDaoSession to have supplied a DAO first.
 */
package com.solnelix.bebo;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table POSE.
 */
public class Pose extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String pose_id;
    private String template;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PoseDao myDao;


    public Pose() {
    }

    public Pose(String pose_id) {
        this.pose_id = pose_id;
    }

    /**
     * Takes the columns in the order PoseDao reads them: key, template, timestamp, status.
     */
    public Pose(String pose_id, String template, Long updated_at, Integer _status) {
        this.pose_id = pose_id;
        this.template = template;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getPoseDao() : null;
    }

    public String getPose_id() {
        return pose_id;
    }

    public void setPose_id(String pose_id) {
        this.pose_id = pose_id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public Integer get_status() {
        return _status;
    }

    public void set_status(Integer _status) {
        this._status = _status;
    }


    /**
     * Removes the row outright, unlike remove, which keeps it with a new status.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }


    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public boolean save() {
        return save(false);
    }

    @Override
    public boolean save(boolean update) {
        // Only the status gets a default here; pose_id and updated_at are written as given.
        if (get_status() == null) { set_status(STATUS_ACTIVE); }

        return super.save(update, ChattyDao.getInstance().getPoseDao(), this);
    }

    /**
     * DaoSuperClass abstract method implementation. Sets the _status
     * and then calls save() to write into the database.
     */
    @Override
    public void remove() {
        // Uses STATUS_PENDING_DELETE, not the STATUS_DELETED that Message.remove sets.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

}
