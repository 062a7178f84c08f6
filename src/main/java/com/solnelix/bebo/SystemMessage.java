/*
 * Stores one system message row of text, color, position and display fields and saves itself
 * through the superclass save with the system-message DAO. save fills a missing status with
 * STATUS_PENDING and a missing timestamp with the current time before writing; unlike Message, it
 * does not generate a key. remove marks the row STATUS_PENDING_DELETE and re-saves it. delete,
 * update and refresh need a session supplied through __setDaoSession.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table SYSTEM_MESSAGE.
 */
public class SystemMessage extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    /**
     * Row key; save writes it as given and never generates one.
     */
    private String system_id;
    private String background_color;
    private String headline;
    private String type;
    private String button;
    private String placement_id;
    private String uri;
    private String message_color;
    private Integer position;
    private String message;
    private String data;
    private Boolean display;
    private String headline_color;
    /**
     * Defaulted by save to the current time when null; an existing value is kept, so re-saving
     * does not refresh it.
     */
    private Long updated_at;
    /**
     * Defaulted to STATUS_PENDING on save; remove switches it to STATUS_PENDING_DELETE.
     */
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SystemMessageDao myDao;


    public SystemMessage() {
    }

    public SystemMessage(String system_id) {
        this.system_id = system_id;
    }

    /**
     * Sets every column field in one call; the session and myDao stay unset until __setDaoSession.
     */
    public SystemMessage(String system_id, String background_color, String headline, String type, String button, String placement_id,
                         String uri, String message_color, Integer position, String message, String data, Boolean display, String headline_color, Long updated_at, Integer _status) {
        this.system_id = system_id;
        this.background_color = background_color;
        this.headline = headline;
        this.type = type;
        this.button = button;
        this.placement_id = placement_id;
        this.uri = uri;
        this.message_color = message_color;
        this.position = position;
        this.message = message;
        this.data = data;
        this.display = display;
        this.headline_color = headline_color;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getSystemMessageDao() : null;
    }

    public String getSystem_id() {
        return system_id;
    }

    public void setSystem_id(String system_id) {
        this.system_id = system_id;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public String getHeadline_color() {
        return headline_color;
    }

    public void setHeadline_color(String headline_color) {
        this.headline_color = headline_color;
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

    /**
     * Delegates with update set to false; what that flag changes belongs to the superclass save.
     */
    public boolean save() {
        return save(false);
    }

    @Override
    public boolean save(boolean update) {

        // Only nulls are replaced, so a status set by remove or by the caller survives.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }

        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }

        // Both defaults are in place before the row reaches the superclass write.
        return super.save(update, ChattyDao.getInstance().getSystemMessageDao(), this);
    }

    /**
     * DaoSuperClass abstract method implementation. Sets the _status
     * and then calls save() to write into the database.
     */
    @Override
    public void remove() {
        // A status-only change: the row is kept and rewritten through save(true). updated_at is
        // not refreshed, because save only fills it when null.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

}
