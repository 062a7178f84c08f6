/*
 * Turns the extras Bundle of a push into typed fields that GcmIntentService reads. Each key is
 * read only when it is present, so an absent key leaves its field null or 0. Numeric keys arrive
 * as strings and are parsed; a bad number is logged as a warning and the field stays 0. An "icon"
 * value holding "http" is turned into a bitmap through Misc.getBitmapFromUrl. A "data" value is
 * JSON that Gson parses into a NotificationModel; any failure is logged and leaves the field null.
 */
package com.solnelix.bebo.Gcm;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.solnelix.bebo.Models.NotificationModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;

public class GcmHolder {
    private String user_id;
    private String title;
    private String message;
    /**
     * GcmIntentService uses this as the notification id, so pushes with the same key replace each
     * other's notification.
     */
    private int collapse_key;
    private int badge;
    private String sound;
    /**
     * The constructor never fills this; only setLargeImage does.
     */
    private Bitmap largeImage;
    private Bitmap icon;
    private NotificationModel notification;

    public GcmHolder(Bundle extras) {

        if (extras.containsKey("user_id")) {
            user_id = extras.getString("user_id");
        }

        if (extras.containsKey("title")) {
            setTitle(extras.getString("title"));
        }

        if (extras.containsKey("message")) {
            setMessage(extras.getString("message"));
        }

        // For example "12" gives 12, while "abc" or an empty string logs a warning and leaves the
        // value at 0.
        if (extras.containsKey("collapse_key")) {
            try {
                setCollapse_key(Integer.parseInt(extras.getString("collapse_key")));
            }
            catch (NumberFormatException nfe) {
                BLog.w(nfe.getMessage());
            }
        }

        if (extras.containsKey("badge")) {
            try {
                setBadge(Integer.parseInt(extras.getString("badge")));
            }
            catch (NumberFormatException nfe) {
                BLog.w(nfe.getMessage());
            }
        }

        if (extras.containsKey("icon")) {
            String icon = extras.getString("icon");
            // This is a substring test, not a prefix test, so any value holding "http" anywhere is
            // fetched. Any other value leaves icon null.
            if (icon.contains("http")) {
                Bitmap bm = Misc.getBitmapFromUrl(icon);
                setIcon(bm);
            }
        }

        if (extras.containsKey("sound")) {
            setSound(extras.getString("sound"));
        }

        if (extras.containsKey("data")) {
            try {
                Gson gson = new Gson();
                // The whole payload is parsed in one step, so one malformed field loses the entire
                // model.
                notification = gson.fromJson(extras.getString("data"), NotificationModel.class);
            }
            catch (Exception e) {
                BLog.e(e.getMessage(), e.getCause());
            }
        }

        // The full extras bundle is logged at error level on every construction.
        BLog.e(extras.toString());
    }

    public Bitmap getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(Bitmap largeImage) {
        this.largeImage = largeImage;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCollapse_key() {
        return collapse_key;
    }

    public void setCollapse_key(int collapse_key) {
        this.collapse_key = collapse_key;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        // user_id, the icons and the parsed notification are not included in this text.
        return  " title: " + getTitle() + " message: " + getMessage() + " badge: " + getBadge() + " sound: " + getSound() + " collapse_key: " + getCollapse_key();
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public NotificationModel getNotification() {
        return notification;
    }

    public void setNotification(NotificationModel notification) {
        this.notification = notification;
    }
}
