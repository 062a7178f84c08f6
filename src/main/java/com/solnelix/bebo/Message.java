/*
 * Stores one chat message row with its lookup ids and writes itself through save. The linked user,
 * chat, hashtag and two avatar users are loaded on first access through the attached session. save
 * fills in missing defaults, keeps the stored read flag on updates, and turns the tile map into
 * tile_json before the superclass write. After a successful write it may also record a discovered
 * hashtag for the logged-in user and stamp the chat for unread messages. __setDaoSession must run
 * before the relation getters, delete, update or refresh, which throw DaoException otherwise.
 */
package com.solnelix.bebo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.HashtagEvent;
import com.solnelix.bebo.Models.TileModel;
import com.solnelix.bebo.Utils.Emojis;
import com.solnelix.bebo.Utils.Misc;

import de.greenrobot.dao.DaoException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entity mapped to table MESSAGE.
 */
public class Message extends DaoSuperClass implements DaoSuperClass.DaoInterface {
    /**
     * Message kind codes, numbered 1 through 5.
     */
    public final static int MESSAGE_TYPE_MESSAGE = 1;
    public final static int MESSAGE_TYPE_MESSAGE_HASHTAG = 2;
    public final static int MESSAGE_TYPE_GAME = 3;
    public final static int MESSAGE_TYPE_STATUS = 4;
    public final static int MESSAGE_TYPE_LUV = 5;

    /**
     * Row key; save assigns a random UUID string when it is still null, and the update path of
     * save loads the stored row by it.
     */
    private String message_id;
    private String user_id;
    private String chat_id;
    private String game_state_id;
    private String message;
    private String html;
    private String data;
    private String game_id;
    private String quote_id;
    private String content_type;
    /**
     * Defaulted to false by save; on an update save replaces it with the stored flag when that
     * flag is non-null.
     */
    private Boolean read;
    private String title_url;
    private String hashtag_id;
    private String hashtag_name;
    private String av_self_id;
    private String av_friend_id;
    /**
     * Defaulted by save to Misc.getCurrentTime() when null; an existing value is kept.
     */
    private Long updated_at;
    /**
     * Defaulted by save to STATUS_PENDING; remove sets STATUS_DELETED and re-saves instead of
     * deleting the row.
     */
    private Integer _status;

    private String svg;
    /**
     * When true on a message whose user_id matches the logged-in user, a successful save also
     * writes a HashtagDiscovered record.
     */
    private Boolean discovered;

    /**
     * JSON form of the tile map; save writes it from the tile field, and getTile decodes it
     * whenever it is non-null.
     */
    private String tile_json;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    /**
     * Cached related user; getUser reloads it when user__resolvedKey is null or differs from
     * user_id, and setUser fills it directly.
     */
    private User user;
    private String user__resolvedKey;

    private Chat chat;
    private String chat__resolvedKey;

    private Hashtag hashtag;
    private String hashtag__resolvedKey;

    private User av_self;
    private String av_self__resolvedKey;

    private User av_friend;
    private String av_friend__resolvedKey;

    /**
     * In-memory tile map that is not a column; it reaches storage only through tile_json at save
     * time.
     */
    private Map<String, TileModel> tile;

    private Integer t;

    /**
     * Set only through setReceiver; no other member here reads or writes it.
     */
    private User receiver;

    private Map<String, String> tagged;

    public Message() {
    }

    public Message(String message_id) {
        this.message_id = message_id;
    }

    /**
     * Sets every column field in one call; the relation caches, tile map and receiver stay unset,
     * so getTile decodes tile_json.
     */
    public Message(String message_id, String user_id, String chat_id, String game_state_id, String message, String html, String data,
            String game_id, String quote_id, String content_type, Boolean read, String title_url, String hashtag_id, String hashtag_name, String av_self_id, String av_friend_id, String tile_json, String svg,
            Boolean discovered,Integer t, Long updated_at, Integer _status) {
        this.message_id = message_id;
        this.user_id = user_id;
        this.chat_id = chat_id;
        this.game_state_id = game_state_id;
        this.message = message;
        this.html = html;
        this.data = data;
        this.game_id = game_id;
        this.quote_id = quote_id;
        this.content_type = content_type;
        this.read = read;
        this.title_url = title_url;
        this.hashtag_id = hashtag_id;
        this.hashtag_name = hashtag_name;
        this.av_self_id = av_self_id;
        this.av_friend_id = av_friend_id;
        this.tile_json = tile_json;
        this.svg = svg;
        this.discovered = discovered;
        this.t = t;
        this.updated_at = updated_at;
        this._status = _status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getGame_state_id() {
        return game_state_id;
    }

    public void setGame_state_id(String game_state_id) {
        this.game_state_id = game_state_id;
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

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }

    public String getAv_self_id() {
        return av_self_id;
    }

    public void setAv_self_id(String av_self_id) {
        this.av_self_id = av_self_id;
    }

    public String getAv_friend_id() {
        return av_friend_id;
    }

    public void setAv_friend_id(String av_friend_id) {
        this.av_friend_id = av_friend_id;
    }

    public String getTile_json() {
        return tile_json;
    }

    public void setTile_json(String tile_json) {
        this.tile_json = tile_json;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public Boolean getDiscovered() {
        return discovered;
    }

    public void setDiscovered(Boolean discovered) {
        this.discovered = discovered;
    }

    public Integer getT() {
        return t;
    }

    public void setT(Integer t) {
        this.t = t;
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

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        // A reload from UserDao happens when nothing is cached yet or the cached key differs from
        // user_id; otherwise the cached user is returned without using the session.
        String  __key = this.user_id;
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            // Only a load needs the session, so a detached entity that already holds a matching
            // cached user still answers.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // The load runs outside the lock; only the two assignments below are synchronized, so
            // the user and its key change together.
            final User userNew = targetDao.load(__key);
            synchronized(this){
                this.user = userNew;
                user__resolvedKey = __key;
            }

        }
        return user;
    }

    /**
     * Keeps user, user_id and the cached key in step, so the next getUser returns this object
     * without a load; passing null also clears user_id.
     */
    public void setUser(User user) {
        synchronized(this){
            this.user = user;
            user_id = (user == null) ? null : user.getUser_id();
            user__resolvedKey = user_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Chat getChat() {
        // Same lazy pattern as getUser, keyed by chat_id and loaded through ChatDao.
        String  __key = this.chat_id;
        if (chat__resolvedKey == null || chat__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChatDao targetDao = daoSession.getChatDao();
            final Chat chatNew = targetDao.load(__key);
            synchronized(this){
                this.chat = chatNew;
                chat__resolvedKey = __key;
            }

        }
        return chat;
    }

    public void setChat(Chat chat) {
        synchronized(this){
            this.chat = chat;
            chat_id = (chat == null) ? null : chat.getChat_id();
            chat__resolvedKey = chat_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hashtag getHashtag() {
        // Same lazy pattern as getUser, keyed by hashtag_id and loaded through HashtagDao.
        String  __key = this.hashtag_id;
        if (hashtag__resolvedKey == null || hashtag__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HashtagDao targetDao = daoSession.getHashtagDao();
            final Hashtag hashtagNew = targetDao.load(__key);
            synchronized(this){
                this.hashtag = hashtagNew;
                hashtag__resolvedKey = __key;
            }

        }
        return hashtag;
    }

    public void setHashtag(Hashtag hashtag) {
        synchronized(this){
            this.hashtag = hashtag;
            hashtag_id = (hashtag == null) ? null : hashtag.getHashtag_id();
            hashtag__resolvedKey = hashtag_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public User getAv_self() {
        // Loads from UserDao like getUser, but keyed by av_self_id and cached in its own fields.
        String  __key = this.av_self_id;
        if (av_self__resolvedKey == null || av_self__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            final User av_selfNew = targetDao.load(__key);
            synchronized(this){
                this.av_self = av_selfNew;
                av_self__resolvedKey = __key;
            }

        }
        return av_self;
    }

    /**
     * Sets av_self_id from the user's getUser_id, or null, and marks that id as already resolved.
     */
    public void setAv_self(User av_self) {
        synchronized(this){
            this.av_self = av_self;
            av_self_id = (av_self == null) ? null : av_self.getUser_id();
            av_self__resolvedKey = av_self_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public User getAv_friend() {
        // Loads from UserDao like getUser, but keyed by av_friend_id and cached in its own fields.
        String  __key = this.av_friend_id;
        if (av_friend__resolvedKey == null || av_friend__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            final User av_friendNew = targetDao.load(__key);
            synchronized(this){
                this.av_friend = av_friendNew;
                av_friend__resolvedKey = __key;
            }

        }
        return av_friend;
    }

    public void setAv_friend(User av_friend) {
        synchronized(this){
            this.av_friend = av_friend;
            av_friend_id = (av_friend == null) ? null : av_friend.getUser_id();
            av_friend__resolvedKey = av_friend_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built by hand and never attached
        // fails here instead of deleting.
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

    /**
     * Same as save(false), which skips the lookup of the stored read flag.
     */
    public boolean save() {
        return save(false);
    }

    @Override
    public boolean save(boolean update) {

        // Defaults are filled before the write so the row goes out with a key, status, timestamp
        // and read flag; values already set are not overwritten.
        if (getMessage_id() == null) {
            setMessage_id(UUID.randomUUID().toString());
        }

        if (get_status() == null) {
            set_status(STATUS_PENDING);
        }

        if (getUpdated_at() == null) {
            setUpdated_at(Misc.getCurrentTime());
        }

        if (getRead() == null) {
            setRead(false);
        }

        // On an update the stored read flag wins whenever it is non-null: stored true with this
        // false saves true, and stored false with this true saves false. A missing row or a null
        // stored flag keeps this object's flag.
        if (update == true) {
            Message messageOld = ChattyDao.getInstance().getMessageDao().load(getMessage_id());

            if (messageOld != null && messageOld.getRead() != null) {
                setRead(messageOld.getRead());
            }
        }


        // A null text is stored as empty string.
        if (getMessage() == null) {
            setMessage("");
        }

        // The tile is serialized into tile_json before the write, so the map is persisted through
        // that column. The field is read, not getTile(), which prefers an older tile_json.
        if (tile != null) {
            Gson gson = new Gson();
            String tile_text = gson.toJson(tile);
            setTile_json(tile_text);
        }

        // value is the superclass write result, and both follow-up writes below run only when it
        // is true.
        boolean value = super.save(update, ChattyDao.getInstance().getMessageDao(), this);

        // The logged-in user is fetched after every write, even when neither follow-up runs.
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

        // save hashtag discovered
        if (value == true && getDiscovered() != null && getDiscovered() == true && getUser_id().equals(login.getUser_id())) {
            HashtagDiscovered hashtagDiscovered = new HashtagDiscovered();
            hashtagDiscovered.setHashtag_name(getHashtag_name());
            hashtagDiscovered.setHashtag_id(getHashtag_id());
            hashtagDiscovered.set_status(STATUS_ACTIVE);
            hashtagDiscovered.setSvg(getSvg());

            hashtagDiscovered.setAv_self_id(getAv_self_id());
            hashtagDiscovered.setAv_friend_id(getAv_friend_id());
            hashtagDiscovered.setUpdated_at(getUpdated_at());

            // Listeners get HashtagEvent.UPDATE_DISCOVERED only if this second write also
            // succeeds.
            boolean discoveredSaved = hashtagDiscovered.save();

            if (discoveredSaved) {
                ChattyEventBus.post(new HashtagEvent(HashtagEvent.UPDATE_DISCOVERED));
            }
        }

        // set the timestamp on chat
        if (value == true && getRead() == false) {
            // For a saved unread message the parent chat is loaded by chat_id, given the current
            // time, and saved as an update; no chat is written when the load returns null.
            Chat chat = ChattyDao.getInstance().getChatDao().load(getChat_id());

            if (chat != null) {
                if (getRead() == false) { chat.setUpdated_at(Misc.getCurrentTime()); }
                chat.save(true);
            }
        }

        return value;
    }

    public String getMessageHTML() {

        // Stored html is preferred whenever it is non-empty.
        String message_html = getHtml();

        if ((message_html == null) || (message_html.isEmpty()))
        {
            // The fallback is the plain text with Emojis.replaceEmojis applied. When the text is
            // also null or empty the result is empty string, so "" comes back rather than null.
            message_html = getMessage();

            if ((message_html != null) && (!message_html.isEmpty())) {
                message_html = Emojis.replaceEmojis(message_html);
            }
            else { message_html = ""; }
        }

        return message_html;
    }

    /**
     * DaoSuperClass abstract method implementation. Sets the _status
     * and then calls save() to write into the database.
     */
    @Override
    public void remove() {
        // A soft delete: the row stays and only _status changes. Writing through save(true) keeps
        // the stored read flag and, for an unread message, stamps the chat again.
        set_status(STATUS_DELETED);
        save(true);
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public Map<String, TileModel> getTile() {
        // Each call decodes tile_json into a new HashMap, so edits to the returned map are lost
        // unless passed to setTile and saved; the tile field is returned only while tile_json is
        // null.
        if(getTile_json() != null){
            Gson gson = new Gson();

            Type gsonType = new TypeToken<HashMap<String, TileModel>>(){}.getType();

            return gson.fromJson(getTile_json(), gsonType);
        } else {
            return tile;
        }
    }

    /**
     * While tile_json is non-null, getTile keeps returning the decoded JSON until a save rewrites
     * it from this map.
     */
    public void setTile(Map<String, TileModel> tile) {
        this.tile = tile;
    }

}
