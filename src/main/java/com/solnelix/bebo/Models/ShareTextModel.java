/*
 * Holds the texts offered when sharing: one SMS invite text and, for each of three social
 * networks, a text for sharing an avatar and one for sharing a hashtag. Each field has a plain
 * getter and setter, and the class is Serializable so a whole set can be written out through Java
 * serialization.
 */
package com.solnelix.bebo.Models;

import java.io.Serializable;

public class ShareTextModel implements Serializable {
    /**
     * Fields are package-private, so classes in this package can also read or set them directly.
     */
    String invite_sms;
    String avatar_instagram;
    String avatar_twitter;
    String avatar_facebook;
    String hashtag_instagram;
    String hashtag_twitter;
    String hashtag_facebook;

    public String getInvite_sms() {
        return invite_sms;
    }

    public void setInvite_sms(String invite_sms) {
        this.invite_sms = invite_sms;
    }

    public String getAvatar_instagram() {
        return avatar_instagram;
    }

    public void setAvatar_instagram(String avatar_instagram) {
        this.avatar_instagram = avatar_instagram;
    }

    public String getAvatar_twitter() {
        return avatar_twitter;
    }

    public void setAvatar_twitter(String avatar_twitter) {
        this.avatar_twitter = avatar_twitter;
    }

    public String getAvatar_facebook() {
        return avatar_facebook;
    }

    public void setAvatar_facebook(String avatar_facebook) {
        this.avatar_facebook = avatar_facebook;
    }

    public String getHashtag_instagram() {
        return hashtag_instagram;
    }

    public void setHashtag_instagram(String hashtag_instagram) {
        this.hashtag_instagram = hashtag_instagram;
    }

    public String getHashtag_twitter() {
        return hashtag_twitter;
    }

    public void setHashtag_twitter(String hashtag_twitter) {
        this.hashtag_twitter = hashtag_twitter;
    }

    public String getHashtag_facebook() {
        return hashtag_facebook;
    }

    public void setHashtag_facebook(String hashtag_facebook) {
        this.hashtag_facebook = hashtag_facebook;
    }
}
