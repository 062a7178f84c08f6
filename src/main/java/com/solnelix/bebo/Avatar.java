package com.solnelix.bebo;

import com.google.gson.Gson;
import com.solnelix.bebo.Jobs.GetAvatarJob;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

import java.util.UUID;

/**
 * Entity mapped to table AVATAR.
 */
public class Avatar extends DaoSuperClass implements DaoSuperClass.DaoInterface{
    /**
     * Persisted columns, in the order AvatarDao reads and binds them; avatar_id is the primary
     * key.
     */
    private String avatar_id;
    private String data;
    private Long updated_at;
    private Integer _status;


    private transient AvatarDao myDao;
    private transient DaoSession daoSession;

    // KEEP FIELDS - put your custom fields here
    private AvatarModel avatarModel;

    // KEEP FIELDS END

    public Avatar() {
    }

    public Avatar(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public Avatar(String avatar_id, String data, Long updated_at, Integer _status) {
        this.avatar_id = avatar_id;
        this.data = data;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAvatarDao() : null;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // delete, update and refresh need the session set by __setDaoSession. save goes through
        // ChattyDao instead, so it also works on a detached entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    public boolean save() {
        return save(false);
    }

    @Override
    public boolean save(boolean replace) {
        // The id is assigned first so that the background job below always gets a non-null id,
        // even for a new avatar.
        if (getAvatar_id() == null) {
            setAvatar_id(UUID.randomUUID().toString());
        }
        // A model that is present always overwrites data, so a value passed to setData is replaced
        // by the serialized model.
        if (getAvatarModel() != null) {
            Gson gson = new Gson();
            setData(gson.toJson(getAvatarModel()));
        }
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        // without data the avatar is fetched in the background instead of being saved
        if(getData() == null){
            // Nothing is written in this case; the caller gets false and the row stays as it was.
            BeboApplication.getInstance().getJobManager().addJobInBackground(new GetAvatarJob(getAvatar_id()));
            return false;
        }

        return super.save(replace, ChattyDao.getInstance().getAvatarDao(), this);

    }

    @Override
    public void remove() {
        // Marks the row with status 5 and keeps it instead of deleting it. Without data, save
        // schedules a fetch and nothing is written.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    public AvatarModel getAvatarModel() {
        // Parsed only once. A later setData does not refresh the cached model, and the next save
        // writes the old model back.
        if(avatarModel == null && getData() != null){
            Gson gson = new Gson();
            AvatarModel am = gson.fromJson(getData(), AvatarModel.class);
            setAvatarModel(am);
        }
        return avatarModel;
    }

    public void setAvatarModel(AvatarModel avatarModel) {
        this.avatarModel = avatarModel;
    }

    // KEEP METHODS END
}
