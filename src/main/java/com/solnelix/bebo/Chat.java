/*
 * Chat entity for the CHAT table that adds behaviour on top of its columns. The member list is
 * stored as JSON text, parsed lazily by getUser_ids and written back by save. The linked Quote is
 * loaded on first access and then cached, and save recounts unread messages from the message table
 * before storing. save and remove hand storage to the shared base class; findFromIds searches the
 * stored chats for a two-person chat.
 */
package com.solnelix.bebo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table CHAT.
 */
public class Chat extends DaoSuperClass implements DaoSuperClass.DaoInterface {

    private String chat_id;
    private String name;
    private String avatar_id;
    private String quote_id;
    private String user_ids_json;
    private Long unread_count;
    private Long updated_at;
    private Integer _status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChatDao myDao;

    /**
     * Parsed form of user_ids_json. It is not a column, so changes reach the database only when
     * save serializes them.
     */
    private List<String> user_ids;
    private List<String> usernames;

    private Quote quote;
    /**
     * The key for which quote was last loaded or set; getQuote reloads whenever quote_id no longer
     * matches it.
     */
    private String quote__resolvedKey;

    public Chat() {
    }

    public Chat(String chat_id) {
        this.chat_id = chat_id;
    }

    public Chat(String chat_id, String name, String avatar_id, String quote_id, String user_ids_json, Long unread_count, Long updated_at, Integer _status) {
        this.chat_id = chat_id;
        this.name = name;
        this.avatar_id = avatar_id;
        this.quote_id = quote_id;
        this.user_ids_json = user_ids_json;
        this.unread_count = unread_count;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChatDao() : null;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getUser_ids_json() {
        return user_ids_json;
    }

    public void setUser_ids_json(String user_ids_json) {
        this.user_ids_json = user_ids_json;
    }

    public Long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(Long unread_count) {
        this.unread_count = unread_count;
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

    /** To-one relationship, resolved on first access. */
    public Quote getQuote() {
        String __key = this.quote_id;
        // A null resolved key means nothing has been loaded yet, so the first call always queries.
        // When quote_id changes, for example from q1 to q2 through setQuote_id, the next call
        // loads q2.
        if (quote__resolvedKey == null || quote__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QuoteDao targetDao = daoSession.getQuoteDao();
            Quote quoteNew = targetDao.load(__key);
            // The value and its key are assigned together under the lock, so another thread never
            // sees a quote paired with the wrong key.
            synchronized (this) {
                quote = quoteNew;
                quote__resolvedKey = __key;
            }
        }
        return quote;
    }

    public void setQuote(Quote quote) {
        synchronized (this) {
            this.quote = quote;
            // Setting the object also updates quote_id and marks it as resolved, so for a non-null
            // quote the next getQuote returns this object without a database load.
            quote_id = quote == null ? null : quote.getQuote_id();
            quote__resolvedKey = quote_id;
        }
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
        // Parsed or assigned members are written back as JSON before storing, so a list set
        // through setUser_ids is persisted only through save.
        if (getUser_ids() != null) {
            Gson gson = new Gson();
            setUser_ids_json(gson.toJson(getUser_ids()));
        }

        // the unread count is the number of unread messages in this chat from the other users
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        // The count is recomputed on every save, but only when a user is logged in and the chat
        // has an id; otherwise any existing count is kept.
        if (login != null && getChat_id() != null) {
            QueryBuilder<Message> qb = ChattyDao.getInstance().getMessageDao().queryBuilder();
            // Counts messages in this chat that are not marked read, not sent by the logged-in
            // user and not deleted. For example, 5 messages, 2 of them sent by the user and 1 of
            // the other 3 already read, give a count of 2.
            qb.where(MessageDao.Properties.Chat_id.eq(getChat_id()),
                    MessageDao.Properties.Read.notEq(true),
                    MessageDao.Properties.User_id.notEq(login.getUser_id()),
                    MessageDao.Properties._status.notEq(STATUS_DELETED));
            setUnread_count(qb.buildCount().count());
        }
        // Ensures the stored count is never NULL: a chat saved with no login and no earlier count
        // stores 0.
        if (getUnread_count() == null) {
            setUnread_count(0L);
        }

        return super.save(update, ChattyDao.getInstance().getChatDao(), this);
    }

    @Override
    public void remove() {
        // The row is not deleted here; it is kept with a pending-delete status and saved as an
        // update.
        set_status(STATUS_PENDING_DELETE);
        save(true);
    }

    public List<String> getUser_ids() {
        // Parsing happens once; after that the cached list is returned even if user_ids_json is
        // later replaced. Setting the list to null makes the next call parse the JSON again.
        if (user_ids == null && getUser_ids_json() != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            user_ids = gson.fromJson(getUser_ids_json(), type);
        }
        return user_ids;
    }

    public void setUser_ids(List<String> user_ids) {
        this.user_ids = user_ids;
    }

    public List<String> getUsernames() {
        return usernames;
    }

    public void setUsernames(List<String> usernames) {
        this.usernames = usernames;
    }

    /**
     * The one-to-one chat whose members are exactly these two users, or null.
     */
    public static Chat findFromIds(String user_id, String other_user_id) {
        List<Chat> chats = ChattyDao.getInstance().getChatDao().loadAll();
        for (Chat chat : chats) {
            List<String> ids = chat.getUser_ids();
            // A size of two excludes group chats that contain both users, and the first match in
            // load order wins. If both ids are equal, any two-member chat containing that user
            // matches.
            if (ids != null && ids.size() == 2 && ids.contains(user_id) && ids.contains(other_user_id)) {
                return chat;
            }
        }
        return null;
    }
}
