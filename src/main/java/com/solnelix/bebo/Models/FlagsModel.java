/*
 * Holds seven boolean flags behind is/set accessor pairs, each false until its setter is called;
 * the class is Serializable, so it can be serialized along with whatever object holds it.
 */
package com.solnelix.bebo.Models;

import java.io.Serializable;

public class FlagsModel implements Serializable {

    /**
     * Package-private, so other classes in this package can read or write the flags directly
     * without going through the accessors.
     */
    boolean email;
    boolean phone;
    boolean token;
    boolean contacts;
    boolean token_tw;
    boolean token_fb;
    boolean token_ig;

    public boolean isToken_ig() {
        return token_ig;
    }

    public void setToken_ig(boolean token_ig) {
        this.token_ig = token_ig;
    }

    public boolean isToken_fb() {
        return token_fb;
    }

    public void setToken_fb(boolean token_fb) {
        this.token_fb = token_fb;
    }

    public boolean isToken_tw() {
        return token_tw;
    }

    public void setToken_tw(boolean token_tw) {
        this.token_tw = token_tw;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isToken() {
        return token;
    }

    public void setToken(boolean token) {
        this.token = token;
    }

    public boolean isContacts() {
        return contacts;
    }

    public void setContacts(boolean contacts) {
        this.contacts = contacts;
    }
}
