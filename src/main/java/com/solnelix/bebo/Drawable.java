package com.solnelix.bebo;

import com.solnelix.bebo.Cache.DrawableCache;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

import java.util.HashMap;

/**
 * Entity mapped to table DRAWABLE.
 */
public class Drawable extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String drawable_id;
    private String data;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DrawableDao myDao;

    public Drawable() {
    }

    public Drawable(String drawable_id) {
        this.drawable_id = drawable_id;
    }

    public Drawable(String drawable_id, String data, Long updated_at, Integer _status) {
        this.drawable_id = drawable_id;
        this.data = data;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDrawableDao() : null;
    }

    public String getDrawable_id() {
        return drawable_id;
    }

    public void setDrawable_id(String drawable_id) {
        this.drawable_id = drawable_id;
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
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        return super.save(update, ChattyDao.getInstance().getDrawableDao(), this);
    }

    @Override
    public void remove() {
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    /**
     * The SVG fragment (a Mustache template over the avatar color map) for a drawable. A drawable
     * that is not stored yet falls back to the default drawable of its bundle for that gender; a
     * null drawable_id means the bundle is empty and gives null.
     */
    public static String getDrawableSVG(String drawable_id, String bundle_id, String gender) {
        if (drawable_id == null) {
            return null;
        }
        String svg = DrawableCache.getStringFromMemCache(drawable_id);
        if (svg == null && bundle_id != null) {
            String default_id = getDefaultDrawableMap(gender).get(bundle_id);
            if (default_id != null && !default_id.equals(drawable_id)) {
                svg = DrawableCache.getStringFromMemCache(default_id);
            }
        }
        return svg;
    }

    /**
     * bundle_id to drawable_id of the default avatar of this gender ("male" or "female"), empty
     * when that avatar is not stored.
     */
    public static HashMap<String, String> getDefaultDrawableMap(String gender) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (gender != null) {
            Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(gender);
            if (avatar != null && avatar.getAvatarModel() != null && avatar.getAvatarModel().getDrawable_map() != null) {
                map.putAll(avatar.getAvatarModel().getDrawable_map());
            }
        }
        return map;
    }
}
