package com.solnelix.bebo;

import android.content.Context;
import android.content.Intent;

import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Screens.SplashScreen;
import com.solnelix.bebo.Services.MessageSocketService;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table LOGIN.
 */
public class Login extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String user_id;
    private String access_token;
    private Boolean new_user;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LoginDao myDao;

    public Login() {
    }

    public Login(String user_id) {
        this.user_id = user_id;
    }

    public Login(String user_id, String access_token, Boolean new_user, Integer _status) {
        this.user_id = user_id;
        this.access_token = access_token;
        this.new_user = new_user;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLoginDao() : null;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Boolean getNew_user() {
        return new_user;
    }

    public void setNew_user(Boolean new_user) {
        this.new_user = new_user;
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
        return super.save(update, ChattyDao.getInstance().getLoginDao(), this);
    }

    @Override
    public void remove() {
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    /**
     * The stored login, or null when nobody is logged in.
     */
    public static Login getLoggedInUser(Context context) {
        List<Login> logins = ChattyDao.getInstance(context).getLoginDao().queryBuilder().limit(1).list();
        return logins.isEmpty() ? null : logins.get(0);
    }

    /**
     * Drops the stored login, stops the socket and shows the splash, which clears the local data.
     */
    public static void logout() {
        ChattyDao.getInstance().getLoginDao().deleteAll();

        MainActivity activity = LifeCycleConsts.getActivity();
        if (activity != null) {
            activity.stopService(new Intent(activity, MessageSocketService.class));
            AppFlow.get(activity).replaceTo(new SplashScreen());
        }
    }
}
