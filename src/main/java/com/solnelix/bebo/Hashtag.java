/*
 * Stores a hashtag as a HASHTAG row whose data column holds a HashtagModel as JSON, and converts
 * between the two with Gson. getHashtagModel parses data once and caches the result in
 * hashtagModel. save copies the key from that model when none is set, writes the model back into
 * data, and fills in a missing status and timestamp before handing off to DaoSuperClass.save.
 * HashtagDao fills the columns and attaches the entity so delete, update and refresh can reach it.
 */
package com.solnelix.bebo;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.HashtagModel;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table HASHTAG.
 */
public class Hashtag extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String hashtag_id;
    private String data;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HashtagDao myDao;

    /**
     * Cache of the parsed data and not a table column. It is not reset when data changes through
     * setData or readEntity, so once set it overrides the stored JSON on the next save.
     */
    private HashtagModel hashtagModel;

    public Hashtag() {
    }

    public Hashtag(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public Hashtag(String hashtag_id, String data, Long updated_at, Integer _status) {
        this.hashtag_id = hashtag_id;
        this.data = data;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHashtagDao() : null;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
        // The model's id is used only when the entity has no key of its own; an entity with
        // neither keeps a null key.
        if (getHashtag_id() == null && getHashtagModel() != null) {
            setHashtag_id(getHashtagModel().getHashtag_id());
        }
        // getHashtagModel may parse data first, so an entity with only data set gets its JSON
        // rewritten from the parsed model.
        if (getHashtagModel() != null) {
            Gson gson = new Gson();
            setData(gson.toJson(getHashtagModel()));
        }
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        return super.save(update, ChattyDao.getInstance().getHashtagDao(), this);
    }

    @Override
    public void remove() {
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    public HashtagModel getHashtagModel() {
        // Parsing happens at most once per cached value; a null data leaves the result null and
        // lets a later call try again.
        if (hashtagModel == null && getData() != null) {
            Gson gson = new Gson();
            hashtagModel = gson.fromJson(getData(), HashtagModel.class);
        }
        return hashtagModel;
    }

    public void setHashtagModel(HashtagModel hashtagModel) {
        this.hashtagModel = hashtagModel;
    }
}
