/*
 * Holds the related objects a response carries next to its results, keyed by id in five maps:
 * quotes, hashtags, avatars, users and chats. save walks the maps in the order users, chats,
 * avatars, hashtags, quotes, sets each record's status to 0 and calls save(true) on it. Avatar and
 * hashtag models are first wrapped in new Avatar and Hashtag records that take the model's id. A
 * null map is skipped.
 */
package com.solnelix.bebo.Apis;

import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Hashtag;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.HashtagModel;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;

import java.util.Map;

public class APIExpand {

    /**
     * Each map is filled from the response body's field of the same name; any of them stays null
     * when the response has no such field.
     */
    Map<String,Quote> quote;
    Map<String,HashtagModel> hashtag;
    Map<String,AvatarModel> avatar;
    Map<String,User> user;
    Map<String,Chat> chat;

    public Map<String, Quote> getQuote() {
        return quote;
    }

    public void setQuote(Map<String, Quote> quote) {
        this.quote = quote;
    }

    public Map<String,HashtagModel> getHashtag() {
        return hashtag;
    }

    public void setHashtag(Map<String,HashtagModel> hashtag) {
        this.hashtag = hashtag;
    }

    public Map<String, AvatarModel> getAvatar() {
        return avatar;
    }

    public void setAvatar(Map<String, AvatarModel> avatar) {
        this.avatar = avatar;
    }

    public Map<String, User> getUser() {
        return user;
    }

    public void setUser(Map<String, User> user) {
        this.user = user;
    }

    public Map<String, Chat> getChat() {
        return chat;
    }

    public void setChat(Map<String, Chat> chat) {
        this.chat = chat;
    }

    /**
     * Only the map values are saved; the keys are never read.
     */
    public void save() {
        Map<String,User> users = getUser();
        if(users != null) {
            for (Map.Entry<String, User> entry : users.entrySet()) {
                // Each record gets its own try, so one failing save is logged and the loop goes on
                // with the next entry.
                try {
                    User user = entry.getValue();
                    user.set_status(0);
                    user.save(true);
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
            }
        }

        Map<String,Chat> chats = getChat();
        if(chats != null) {
            for (Map.Entry<String, Chat> entry : chats.entrySet()) {
                try {
                    Chat chat = entry.getValue();
                    chat.set_status(0);
                    chat.save(true);
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
            }
        }

        Map<String,AvatarModel> avatars = getAvatar();
        if(avatars != null) {
            for (Map.Entry<String, AvatarModel> entry : avatars.entrySet()) {
                try {
                    AvatarModel avatarModel = entry.getValue();
                    // A fresh Avatar per model, identified by the model's avatar id, stores the
                    // whole model.
                    Avatar avatar = new Avatar();
                    avatar.setAvatar_id(avatarModel.getAvatar_id());
                    avatar.setAvatarModel(avatarModel);
                    avatar.set_status(0);
                    avatar.save(true);
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
            }
        }

        Map<String,HashtagModel> hashtags = getHashtag();
        if(hashtags != null) {
            for (Map.Entry<String, HashtagModel> entry : hashtags.entrySet()) {
                try {
                    HashtagModel hashtagModel = entry.getValue();
                    // Same wrapping as for avatars, keyed by the hashtag id.
                    Hashtag hashtag = new Hashtag();
                    hashtag.setHashtag_id(hashtagModel.getHashtag_id());
                    hashtag.setHashtagModel(hashtagModel);
                    hashtag.set_status(0);
                    hashtag.save(true);
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
            }
        }

        Map<String,Quote> quotes = getQuote();
        if(quotes != null) {
            for (Map.Entry<String, Quote> entry : quotes.entrySet()) {
                try {
                    // Quotes, like users and chats, are saved as received, with no wrapper record.
                    Quote quote = entry.getValue();
                    quote.set_status(0);
                    quote.save(true);
                } catch (Exception e) {
                    BLog.get().Log(e);
                }
            }
        }
    }
}
