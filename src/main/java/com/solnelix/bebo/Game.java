/*
 * Holds one row of the GAME table as a greenDAO entity, with save and remove rules from
 * DaoSuperClass added on top. GameDao builds instances from cursor rows and, through attachEntity,
 * calls __setDaoSession. That call gives delete, update and refresh a DAO to work through; a Game
 * made with new has none until it is attached. save fills in a missing status and timestamp, then
 * passes the entity with the GameDao from ChattyDao to DaoSuperClass.save, while remove only
 * changes the status and saves again. The static get looks a row up by its key.
 */
package com.solnelix.bebo;

import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table GAME.
 */
public class Game extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    /**
     * Primary key, stored in the GAME_ID text column; get returns null for a null key without
     * touching the database.
     */
    private String game_id;
    private Integer message_type;
    private Boolean webview;
    private String data;
    private String background;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GameDao myDao;

    public Game() {
    }

    public Game(String game_id) {
        this.game_id = game_id;
    }

    public Game(String game_id, Integer message_type, Boolean webview, String data, String background, Long updated_at, Integer _status) {
        this.game_id = game_id;
        this.message_type = message_type;
        this.webview = webview;
        this.data = data;
        this.background = background;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGameDao() : null;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public Integer getMessage_type() {
        return message_type;
    }

    public void setMessage_type(Integer message_type) {
        this.message_type = message_type;
    }

    public Boolean getWebview() {
        return webview;
    }

    public void setWebview(Boolean webview) {
        this.webview = webview;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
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
        // Only missing values are filled in, so a status or timestamp already set, for example by
        // remove or by a row read back from the table, is kept as is.
        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }
        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }
        // Goes through the GameDao from ChattyDao rather than myDao, so no attachment check is
        // made on this path.
        return super.save(update, ChattyDao.getInstance().getGameDao(), this);
    }

    @Override
    public void remove() {
        // Sets STATUS_PENDING_DELETE and writes it with save(true) instead of calling delete, so
        // the DAO's delete is not invoked here.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    public static Game get(String game_id) {
        if (game_id == null) {
            return null;
        }
        return ChattyDao.getInstance().getGameDao().load(game_id);
    }
}
