/*
 * A greenDAO entity for the QUOTE table, with active-record operations. delete, update and refresh
 * go through myDao, which is set only while a session is attached, and they throw DaoException
 * otherwise. save instead fetches the DAO from the ChattyDao singleton and first fills missing
 * defaults: a random UUID as quote_id, STATUS_PENDING as _status and the current time as
 * updated_at. remove keeps the row: it marks it STATUS_PENDING_DELETE and saves with update true.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

import java.util.UUID;

/**
 * Entity mapped to table QUOTE.
 */
public class Quote extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    /**
     * The primary key. save fills it with a random UUID when it is null, so a new quote needs no
     * id from the caller.
     */
    private String quote_id;
    private String user_id;
    private String message;
    private String html;
    private String data;
    private String content_type;
    /**
     * save sets this to the current time only when it is null. An existing value is kept on later
     * saves.
     */
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuoteDao myDao;

    /**
     * Leaves every field null. save supplies the id, status and time.
     */
    public Quote() {
    }

    public Quote(String quote_id) {
        this.quote_id = quote_id;
    }

    /**
     * Sets every field as given, nulls included. save later fills a null id, status or updated_at.
     */
    public Quote(String quote_id, String user_id, String message, String html, String data, String content_type, Long updated_at, Integer _status) {
        this.quote_id = quote_id;
        this.user_id = user_id;
        this.message = message;
        this.html = html;
        this.data = data;
        this.content_type = content_type;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getQuoteDao() : null;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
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
        // The defaults are filled before super.save, so a row written through this path has a
        // non-null id, status and updated_at.
        if (getQuote_id() == null) {
            setQuote_id(UUID.randomUUID().toString());
        }
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        // Uses the ChattyDao singleton's QuoteDao instead of myDao, so save also works on an
        // entity with no session attached.
        return super.save(update, ChattyDao.getInstance().getQuoteDao(), this);
    }

    @Override
    public void remove() {
        // A soft delete: the row stays in the table, marked STATUS_PENDING_DELETE and saved with
        // update true.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }
}
