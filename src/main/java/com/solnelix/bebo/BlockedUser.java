package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table BLOCKED_USER.
 */
public class BlockedUser extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String user_id;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockedUserDao myDao;

    public BlockedUser() {
    }

    public BlockedUser(String user_id) {
        this.user_id = user_id;
    }

    public BlockedUser(String user_id, Long updated_at, Integer _status) {
        this.user_id = user_id;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBlockedUserDao() : null;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
        return save(false);
    }

    @Override
    public boolean save(boolean update) {
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        return super.save(update, ChattyDao.getInstance().getBlockedUserDao(), this);
    }

    @Override
    public void remove() {
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
