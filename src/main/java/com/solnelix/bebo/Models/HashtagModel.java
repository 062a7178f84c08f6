/*
 * Describes a hashtag as a map whose keys are avatar_self, avatar_friend or a drawable id, each
 * with a list of extra drawable ids, plus the ids of the two avatars and a template. generateMap
 * turns it into render data. Avatar keys become nested maps of colored SVGs built from the avatar,
 * which is loaded from the local DAO or else fetched through AvatarApi. Other keys become the
 * cached drawable string for that id. Two builders exist, and generateMap calls
 * generateMapNewCode.
 */
package com.solnelix.bebo.Models;

import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.Cache.DrawableCache;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Drawable;
import com.solnelix.bebo.Jobs.ProcessChattyJob;
import com.solnelix.bebo.LifeCycleConsts;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashtagModel implements Serializable {

    /**
     * Keys avatar_self and avatar_friend list extra drawables to dress that avatar with; neither
     * builder reads the lists of any other key.
     */
    private HashMap<String, List<String>> map = new HashMap<String, List<String>>();
    private String hashtag_id;
    private String template;
    private String avatar_self_id;
    private String avatar_friend_id;
    /**
     * Stored as a primitive, so it reads 0 until set.
     */
    private long updated_at;

    /**
     * Shared by all instances and initialized empty when the class loads.
     */
    static private HashMap<String, String> maleDefaultMap = new HashMap<String, String>();
    static private HashMap<String, String> femaleDefaultMap = new HashMap<String, String>();

    public HashtagModel(HashMap<String, List<String>> map, String hashtag_id, String template, String avatar_self_id, String avatar_friend_id ){
        this.map = map;
        this.hashtag_id = hashtag_id;
        this.template = template;
        this.avatar_friend_id = avatar_friend_id;
        this.avatar_self_id = avatar_self_id;
    }

    public String getAvatar_self_id() {
        return avatar_self_id;
    }

    public void setAvatar_self_id(String avatar_self_id) {
        this.avatar_self_id = avatar_self_id;
    }

    public String getAvatar_friend_id() {
        return avatar_friend_id;
    }

    public void setAvatar_friend_id(String avatar_friend_id) {
        this.avatar_friend_id = avatar_friend_id;
    }

    public HashMap<String, List<String>> getMap() {
        return map;
    }

    public void setMap(HashMap<String, List<String>> map) {
        this.map = map;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Loads each default map from Drawable.getDefaultDrawableMap only while that map is null.
     */
    private static void initDefaults(){
        if(maleDefaultMap == null) {
            maleDefaultMap = Drawable.getDefaultDrawableMap("male");
        }
        if(femaleDefaultMap == null) {
            femaleDefaultMap = Drawable.getDefaultDrawableMap("female");
        }
    }

    // Loads the avatar locally or from the API and maps its SVGs plus the extra drawables
    private static HashMap<String, Object> generateSVGMap(String avatar_id, List<String> drawableIDs){
        HashMap<String, Object> avatarSVGMap = new HashMap<String, Object>();
        // Local copy first; the API is asked only when the DAO has no avatar with this id.
        Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(avatar_id);
        if(avatar==null){
            AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
            avatar = avatarApi.getAvatar(avatar_id);
        }
        if (avatar != null && avatar.getAvatarModel() != null) {
            // A stored svg_map is copied as is. Only when it is empty are SVGs rebuilt from
            // drawable_map, and in that branch a null colored SVG is still stored under its bundle
            // id.
            if(!avatar.getAvatarModel().getSvg_map().isEmpty()){
                avatarSVGMap.putAll(avatar.getAvatarModel().getSvg_map());
            }else {
                for (Map.Entry<String, String> drawableEntry : avatar.getAvatarModel().getDrawable_map().entrySet()) {
                    // bundle_id
                    String bundle_id = drawableEntry.getKey();
                    // drawable_id
                    String drawable_id = drawableEntry.getValue();
                    // get drawable SVG
                    String drawableSVG = Drawable.getDrawableSVG(drawable_id, bundle_id, avatar.getAvatarModel().getGender());
                    String drawable = ProcessChattyJob.parseMap(drawableSVG, avatar.getAvatarModel().getColor_map(), "#000000");
                    avatarSVGMap.put(bundle_id,drawable);
                }

            }
            // Extra drawables come from DrawableCache, are colored with the avatar's color map and
            // written after the base SVGs, so an extra id equal to a bundle id replaces that
            // entry; uncached or null results are skipped.
            for(String drawable_id : drawableIDs){
                String drawable = ProcessChattyJob.parseMap(DrawableCache.getStringFromMemCache(drawable_id), avatar.getAvatarModel().getColor_map(), "#000000");
                if ( drawable != null )
                    avatarSVGMap.put(drawable_id,drawable);
            }

        }
        // Empty when the avatar is found in neither place or has no model.
        return avatarSVGMap;
    }

    /**
     * Returns an empty map for a null model. Example: map {avatar_self: [d1], d7: []} gives
     * {avatar_self: {bundle SVGs..., d1: colored d1}, d7: cached string of d7}. An avatar key
     * whose avatar cannot be loaded maps to an empty nested map.
     */
    public static HashMap<String, Object> generateMapNewCode(HashtagModel hashtagModel){
        initDefaults();

        HashMap<String, Object> map = new HashMap<String, Object>();
        if(hashtagModel!=null) {

            for(Map.Entry<String, List<String>> entry : hashtagModel.getMap().entrySet()){
                String hashtagMapElement = entry.getKey();
                List<String> drawableIDs = entry.getValue();

                //avatar self
                if (hashtagMapElement.equals("avatar_self")) {
                    // The self avatar id and this key's list feed generateSVGMap, and the result
                    // goes in as a nested map.
                    map.put("avatar_self",generateSVGMap(hashtagModel.getAvatar_self_id(),drawableIDs));
                }
                //avatar other
                else if (hashtagMapElement.equals("avatar_friend")) {
                    map.put("avatar_friend",generateSVGMap(hashtagModel.getAvatar_friend_id(),drawableIDs));
                }
                else {
                    // Any other key is a drawable id whose cached string is copied uncolored;
                    // nothing is added when the id is not in DrawableCache.
                    String drawable_id = hashtagMapElement;
                    String drawable = DrawableCache.getStringFromMemCache(drawable_id);
                    if ( drawable != null )
                        map.put(drawable_id,drawable);
                }

            }
        }

        return map;
    }

    /**
     * Differs from the new builder in three ways: it always rebuilds from drawable_map and ignores
     * svg_map, it adds the friend's color entries to the top-level map, and it handles plain
     * drawable keys in a second pass after the avatar keys.
     */
    public static HashMap<String, Object> generateMapOldCode(HashtagModel hashtagModel){
        initDefaults();

        HashMap<String, Object> map = new HashMap<String, Object>();

        if(hashtagModel!=null) {
            // clone hashtag map, so we can play with it
            HashMap<String, List<String>> tMap = (HashMap<String, List<String>>) hashtagModel.getMap().clone();

            // for each element in hashtag map
            for (String key : tMap.keySet()) {
                // if it's self avatar
                if (key.equals("avatar_self")) {
                    // generate list of dressed SVGs
                    HashMap<String, String> avatarSelfMap = new HashMap<String, String>();
                    // Inserted before loading, so the key is present with an empty map even when
                    // the avatar cannot be found.
                    map.put("avatar_self", avatarSelfMap);
                    Avatar _self = ChattyDao.getInstance().getAvatarDao().load(hashtagModel.getAvatar_self_id());
                    if(_self==null){
                        AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
                        _self = avatarApi.getAvatar(hashtagModel.getAvatar_self_id());
                    }
                    if (_self != null && _self.getAvatarModel() != null) {
                        // get drawable map clone
                        HashMap<String, String> aMap = (HashMap<String, String>) _self.getAvatarModel().getDrawable_map().clone();

                        // for each drawable in avatar model
                        for (String bundle_id : aMap.keySet()) {
                            // drawable_id
                            String drawable_id = aMap.get(bundle_id);
                            // get drawable SVG
                            String drawableSVG = Drawable.getDrawableSVG(drawable_id, bundle_id, _self.getAvatarModel().getGender());
                            String drawable = ProcessChattyJob.parseMap(drawableSVG, _self.getAvatarModel().getColor_map(), "#000000");
                            avatarSelfMap.put(bundle_id,drawable);
                        }

                        // Extras come from the hashtag list under the same key and are colored
                        // with this avatar's colors; null results are dropped.
                        List<String> drawableIDs = tMap.get("avatar_self");
                        for (String drawable_id : drawableIDs) {
                            String drawable = ProcessChattyJob.parseMap(DrawableCache.getStringFromMemCache(drawable_id), _self.getAvatarModel().getColor_map(), "#000000");
                            if ( drawable != null )
                                avatarSelfMap.put(drawable_id,drawable);
                        }
                    }
                }
                // if it's friend avatar
                else if (key.equals("avatar_friend")) {
                    HashMap<String, String> avatarFriendMap = new HashMap<String, String>();
                    map.put("avatar_friend", avatarFriendMap);
                    Avatar _friend = ChattyDao.getInstance().getAvatarDao().load(hashtagModel.getAvatar_friend_id());
                    if(_friend==null) {
                        AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
                        _friend = avatarApi.getAvatar(hashtagModel.getAvatar_friend_id());
                    }
                    if (_friend != null && _friend.getAvatarModel() != null) {

                        // add color map to result map
                        map.putAll(_friend.getAvatarModel().getColor_map());

                        // get drawable map clone
                        HashMap<String, String> aMap = (HashMap<String, String>) _friend.getAvatarModel().getDrawable_map().clone();


                        // for each drawable in avatar model
                        for (String bundle_id : aMap.keySet()) {
                            // drawable_id
                            String drawable_id = aMap.get(bundle_id);
                            // get drawable SVG
                            String drawableSVG = Drawable.getDrawableSVG(drawable_id, bundle_id, _friend.getAvatarModel().getGender());
                            String drawable = ProcessChattyJob.parseMap(drawableSVG, _friend.getAvatarModel().getColor_map(), "#000000");
                            avatarFriendMap.put(bundle_id,drawable);
                        }

                        List<String> drawableIDs = tMap.get("avatar_friend");
                        for (String drawable_id : drawableIDs) {
                            String drawable = ProcessChattyJob.parseMap(DrawableCache.getStringFromMemCache(drawable_id), _friend.getAvatarModel().getColor_map(), "#000000");
                            if ( drawable != null )
                                avatarFriendMap.put(drawable_id,drawable);
                        }

                    }
                }
            }

            // Runs after the avatar loop, so a drawable id equal to a friend color key overwrites
            // that color with the cached string.
            for(String drawable_id : tMap.keySet()) {
                if (!drawable_id.equals("avatar_self") && !drawable_id.equals("avatar_friend")) {
                    String drawable = DrawableCache.getStringFromMemCache(drawable_id);
                    if ( drawable != null )
                        map.put(drawable_id,drawable);
                }
            }
        }

        return map;
    }

    /**
     * Public entry point; returns exactly what generateMapNewCode builds.
     */
    public static HashMap<String, Object> generateMap(HashtagModel hashtagModel){
        return generateMapNewCode(hashtagModel);
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
