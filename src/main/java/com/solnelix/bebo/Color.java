/*
 * Color entity for the COLOR table, holding a bundle name, a position and four color strings. Its
 * delete, update and refresh work only after the DAO has attached a session through
 * __setDaoSession. save fills in a pending status and the current time when they are missing, then
 * hands storage to the shared base class with the color DAO. remove turns deletion into a status
 * change that is saved as an update.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table COLOR.
 */
public class Color extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String color_id;
    private String bundle_name;
    private Integer position;
    private String color1;
    private String color2;
    private String color3;
    private String color4;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ColorDao myDao;

    public Color() {
    }

    public Color(String color_id) {
        this.color_id = color_id;
    }

    public Color(String color_id, String bundle_name, Integer position, String color1, String color2, String color3, String color4, Long updated_at, Integer _status) {
        this.color_id = color_id;
        this.bundle_name = bundle_name;
        this.position = position;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw
        // DaoException until the entity is attached again.
        myDao = daoSession != null ? daoSession.getColorDao() : null;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getBundle_name() {
        return bundle_name;
    }

    public void setBundle_name(String bundle_name) {
        this.bundle_name = bundle_name;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getColor3() {
        return color3;
    }

    public void setColor3(String color3) {
        this.color3 = color3;
    }

    public String getColor4() {
        return color4;
    }

    public void setColor4(String color4) {
        this.color4 = color4;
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
        // Only attached entities can be deleted; a Color built with new and not yet attached fails
        // here.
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
        // Defaults apply only to missing values, so a status or time that the caller has already
        // set is kept.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            // The time is stamped only when absent, so saving an existing Color again keeps its
            // original updated_at.
            setUpdated_at(Misc.getCurrentTime());
        }
        // The DAO comes from the ChattyDao singleton rather than from myDao, so save works even
        // for a detached Color.
        return super.save(update, ChattyDao.getInstance().getColorDao(), this);
    }

    @Override
    public void remove() {
        // Instead of deleting the row, the status changes to pending delete and the entity is
        // saved with update set to true.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
