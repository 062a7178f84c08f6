/*
 * Represents one BUNDLE_AVATAR row and keeps its JSON data column in step with a BundleAvatarModel
 * parsed by Gson. getBundleAvatarModel parses data lazily and caches the result. save serializes
 * that model back into data, fills a pending status and the current time when they are missing,
 * then hands the row to DaoSuperClass.save with the BundleAvatarDao from ChattyDao. remove marks
 * the row by status rather than deleting it. delete, update and refresh go straight through the
 * DAO and need a session attached by __setDaoSession first.
 */
package com.solnelix.bebo;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.BundleAvatarModel;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table BUNDLE_AVATAR.
 */
public class BundleAvatar extends DaoSuperClass implements DaoSuperClass.DaoInterface {
    private String bundle_avatar_id;
    private String color_bundle;
    private String data;
    private Integer position;
    private String gender;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BundleAvatarDao myDao;

    // KEEP FIELDS - put your custom fields here
    private BundleAvatarModel bundleAvatarModel;
    /**
     * This field is not among the full constructor's arguments, unlike the seven fields above; it
     * is set only through setBundle_ids.
     */
    private List<String> bundle_ids;
    // KEEP FIELDS END

    public BundleAvatar() {
    }

    public BundleAvatar(String bundle_avatar_id) {
        this.bundle_avatar_id = bundle_avatar_id;
    }

    /**
     * The argument order matches the seven fields declared above, so callers must pass values in
     * that order.
     */
    public BundleAvatar(String bundle_avatar_id, String color_bundle, String data, Integer position, String gender, Long updated_at, Integer _status) {
        this.bundle_avatar_id = bundle_avatar_id;
        this.color_bundle = color_bundle;
        this.data = data;
        this.position= position;
        this.gender = gender;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, after which delete, update and refresh throw DaoException.
        myDao = daoSession != null ? daoSession.getBundleAvatarDao() : null;
    }

    public String getBundle_avatar_id() {
        return bundle_avatar_id;
    }

    public void setBundle_avatar_id(String bundle_avatar_id) {
        this.bundle_avatar_id = bundle_avatar_id;
    }

    public String getColor_bundle() {
        return color_bundle;
    }

    public void setColor_bundle(String color_bundle) {
        this.color_bundle = color_bundle;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position= position;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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
    public BundleAvatarModel getBundleAvatarModel() {
        // The model is parsed only once. Later calls return the cached model even if data has
        // since changed through setData, until setBundleAvatarModel replaces it.
        if(bundleAvatarModel == null && getData() != null){
            Gson gson = new Gson();
            bundleAvatarModel = gson.fromJson(getData(),BundleAvatarModel.class);
        }
        return bundleAvatarModel;
    }

    public void setBundleAvatarModel(BundleAvatarModel bundleAvatarModel) {
        this.bundleAvatarModel = bundleAvatarModel;
    }

    public boolean save(){
        return save(false);
    }

    @Override
    public boolean save(boolean replace) {
        // Status defaults to STATUS_PENDING only when it is null. updated_at is likewise stamped
        // only when null, so saving again keeps the first timestamp.
        if(get_status() == null){
            set_status(STATUS_PENDING);
        }
        // Calling the getter parses data if needed and then re-serializes the model, so edits made
        // to the model object reach the data column. With no model and null data, data stays null
        // and the row is still saved.
        if (getBundleAvatarModel() != null) {
            Gson gson = new Gson();
            setData(gson.toJson(getBundleAvatarModel()));
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        // The boolean result comes straight from DaoSuperClass.save, with replace passed through
        // unchanged.
        return super.save(replace, ChattyDao.getInstance().getBundleAvatarDao(), this);

    }

    @Override
    public void remove() {
        // The row is not deleted here. Its status becomes STATUS_PENDING_DELETE and it is saved
        // with replace true, so it stays in the table carrying that status.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    public void setBundle_ids(List<String> bundle_ids) {
        this.bundle_ids = bundle_ids;
    }
    // KEEP METHODS END
}
