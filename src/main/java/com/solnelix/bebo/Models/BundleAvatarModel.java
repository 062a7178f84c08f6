/*
 * Holds one bundle avatar entry: its position, gender, transform, bundle and included ids, color
 * bundle, per-key choice lists and two icons stored as base64 strings. The icon getters decode
 * those strings into Bitmaps on first use and keep them in ChattyCache's memory cache under keys
 * built from bundle_avatar_id, so repeated calls for the same id skip decoding. All other members
 * are plain accessors over Serializable fields.
 */
package com.solnelix.bebo.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.solnelix.bebo.Cache.ChattyCache;
import com.solnelix.bebo.Drawing.ChattyTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BundleAvatarModel implements Serializable {

    private int position;
    private String icon;
    private String icon_selected;
    private String gender;
    private ChattyTransform transform;
    private ArrayList<String> bundle_ids=new ArrayList<>();
    private ArrayList<String> included_ids=new ArrayList<>();
    private String color_bundle;
    /**
     * Created empty, so getChoices returns a non-null map unless a setter or constructor passes
     * null.
     */
    private HashMap<String, List<String>> choices=new HashMap<>();
    private String bundle_avatar;
    private String bundle_avatar_id;



    // Decodes the base64 data URI icon, cached in memory
    public Bitmap getIconBitmap(){
        Bitmap bitmap = null;
        if(icon!=null) {
            // The lookup key is bundle_avatar_id plus a suffix, so the cached bitmap follows the
            // id, not the icon string; changing icon on a model whose id is already cached keeps
            // returning the cached bitmap.
            bitmap = ChattyCache.getBitmapFromMemCache(getBundle_avatar_id()+ "_bundle_avatar");
            if(bitmap==null) {
                // Decodes only what follows the first comma, so "data:image/png;base64,AAAA"
                // yields "AAAA"; with no comma, indexOf gives -1 and substring(0) keeps the whole
                // string. Base64.decode throws IllegalArgumentException on malformed input.
                int indx = icon.indexOf(",");
                byte[] img_bytes = Base64.decode(icon.substring(indx + 1).getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(img_bytes, 0, img_bytes.length);
                ChattyCache.addBitmapToMemoryCache(getBundle_avatar_id()+ "_bundle_avatar", bitmap);
            }
        }
        return bitmap;
    }
    /**
     * Same steps as getIconBitmap for icon_selected, cached under a separate
     * _bundle_avatar_selected key so the normal and selected images never share a cache entry;
     * returns null when icon_selected is null.
     */
    public Bitmap getIconSelectedBitmap(){
        Bitmap bitmap = null;
        if(icon_selected!=null) {
            bitmap = ChattyCache.getBitmapFromMemCache(getBundle_avatar_id()+ "_bundle_avatar_selected");
            if(bitmap==null) {
                int indx = icon_selected.indexOf(",");
                byte[] img_bytes = Base64.decode(icon_selected.substring(indx + 1).getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(img_bytes, 0, img_bytes.length);
                ChattyCache.addBitmapToMemoryCache(getBundle_avatar_id()+ "_bundle_avatar_selected", bitmap);
            }
        }
        return bitmap;
    }

    public BundleAvatarModel(){

    }

    /**
     * Leaves position, icons, gender, transform and included_ids at their defaults: included_ids
     * stays an empty list, the others null or zero.
     */
    public BundleAvatarModel(ArrayList<String> bundle_ids, String color_bundle, HashMap<String, List<String>> choices, String bundle_avatar, String bundle_avatar_id){
        this.bundle_ids = bundle_ids;
        this.color_bundle = color_bundle;
        this.choices = choices;
        this.bundle_avatar = bundle_avatar;
        this.bundle_avatar_id = bundle_avatar_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ChattyTransform getTransform() {
        return transform;
    }

    public void setTransform(ChattyTransform transform) {
        this.transform = transform;
    }

    public ArrayList<String> getBundle_ids() {
        return bundle_ids;
    }

    public void setBundle_ids(ArrayList<String> bundle_ids) {
        this.bundle_ids = bundle_ids;
    }

    public String getColor_bundle() {
        return color_bundle;
    }

    public void setColor_bundle(String color_bundle) {
        this.color_bundle = color_bundle;
    }

    public HashMap<String, List<String>> getChoices() {
        return choices;
    }

    public void setChoices(HashMap<String, List<String>> choices) {
        this.choices = choices;
    }

    public String getBundle_avatar_id() {
        return bundle_avatar_id;
    }

    public void setBundle_avatar_id(String bundle_avatar_id) {
        this.bundle_avatar_id = bundle_avatar_id;
    }

    public String getBundle_avatar() {
        return bundle_avatar;
    }

    public void setBundle_avatar(String bundle_avatar) {
        this.bundle_avatar = bundle_avatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_selected() {
        return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
        this.icon_selected = icon_selected;
    }

    public ArrayList<String> getIncluded_ids() {
        return included_ids;
    }

    public void setIncluded_ids(ArrayList<String> included_ids) {
        this.included_ids = included_ids;
    }
}
