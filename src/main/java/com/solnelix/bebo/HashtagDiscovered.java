/*
 * Holds one HASHTAG_DISCOVERED row: a hashtag's name and svg text together with the av_self_id and
 * av_friend_id strings, all kept as plain text with no parsing. HashtagDiscoveredDao creates
 * instances from cursor rows and, via attachEntity, gives them the DAO that delete, update and
 * refresh require; without it those calls throw DaoException. save fills in a missing status and
 * update time and then defers to DaoSuperClass.save with the DAO from ChattyDao. remove flags the
 * row for deletion by status and saves it again.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table HASHTAG_DISCOVERED.
 */
public class HashtagDiscovered extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    /**
     * Primary key in the HASHTAG_ID text column; save does not fill it in, and a row with a null
     * key is rejected by that column's NOT NULL constraint.
     */
    private String hashtag_id;
    private String hashtag_name;
    private String svg;
    private String av_self_id;
    private String av_friend_id;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HashtagDiscoveredDao myDao;

    public HashtagDiscovered() {
    }

    public HashtagDiscovered(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public HashtagDiscovered(String hashtag_id, String hashtag_name, String svg, String av_self_id, String av_friend_id, Long updated_at, Integer _status) {
        this.hashtag_id = hashtag_id;
        this.hashtag_name = hashtag_name;
        this.svg = svg;
        this.av_self_id = av_self_id;
        this.av_friend_id = av_friend_id;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao stays null and the three DAO calls below throw.
        myDao = daoSession != null ? daoSession.getHashtagDiscoveredDao() : null;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public String getAv_self_id() {
        return av_self_id;
    }

    public void setAv_self_id(String av_self_id) {
        this.av_self_id = av_self_id;
    }

    public String getAv_friend_id() {
        return av_friend_id;
    }

    public void setAv_friend_id(String av_friend_id) {
        this.av_friend_id = av_friend_id;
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
        // myDao is set only through __setDaoSession, so an entity the DAO never attached fails
        // here with DaoException.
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
        // Existing values are kept; only nulls get STATUS_PENDING and the current time from
        // Misc.getCurrentTime.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        // Uses the DAO from ChattyDao instead of myDao, so saving does not depend on the entity
        // being attached.
        return super.save(update, ChattyDao.getInstance().getHashtagDiscoveredDao(), this);
    }

    @Override
    public void remove() {
        // Does not call delete; only the status changes, and that change is written with
        // save(true).
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
