/*
 * Holds one friend row keyed by user_id, plus a lazily loaded link to the matching User. FriendDao
 * fills the fields and calls __setDaoSession on attach; delete, update, refresh and getUser all
 * depend on that session and throw DaoException without it. save fills a missing status and
 * timestamp and hands the entity to DaoSuperClass.save with the FriendDao from
 * ChattyDao.getInstance(). remove marks the entity for pending deletion and saves it as an update.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table FRIEND.
 */
public class Friend extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String user_id;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FriendDao myDao;

    private User user;
    /**
     * Records which user_id the cached user was loaded for; getUser compares it with user_id to
     * decide whether to load again.
     */
    private String user__resolvedKey;

    public Friend() {
    }

    public Friend(String user_id) {
        this.user_id = user_id;
    }

    public Friend(String user_id, Long updated_at, Integer _status) {
        this.user_id = user_id;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFriendDao() : null;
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

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        String __key = this.user_id;
        // Loads when nothing was resolved yet or when user_id is not the same String reference as
        // the resolved key; an equal but distinct string also causes a load.
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // A user_id with no matching row gives a null user, which is cached with its key like
            // any other result.
            User userNew = targetDao.load(__key);
            // Both fields are written together under the entity's lock, the same lock setUser
            // uses.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            user_id = user == null ? null : user.getUser_id();
            // For a non-null user, marking its id as resolved lets the next getUser return it
            // without a database load.
            user__resolvedKey = user_id;
        }
    }

    public boolean save() {
        return save(false);
    }

    @Override
    public boolean save(boolean update) {
        // Fills in only missing values, so a status or timestamp set beforehand, as remove sets
        // one, is kept.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        return super.save(update, ChattyDao.getInstance().getFriendDao(), this);
    }

    @Override
    public void remove() {
        // The row is not deleted here; it is saved through the update path with a pending-delete
        // status.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
