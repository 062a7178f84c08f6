/*
 * Describes one avatar as maps from bundle id to drawable id and to colors, plus gender, template,
 * pose and status, and turns it into renderable data. generateMap resolves each drawable to an SVG
 * string through Drawable.getDrawableSVG, colors it with ProcessChattyJob.parseMap using the color
 * map, then merges the color entries into the same result map. The getters hand back the live
 * maps, so callers that edit them change this model.
 */
package com.solnelix.bebo.Models;

import com.solnelix.bebo.Drawable;
import com.solnelix.bebo.Jobs.ProcessChattyJob;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AvatarModel implements Serializable {
    private String user_id;
    /**
     * Stays empty unless set; HashtagModel.generateSVGMap copies it directly when it holds
     * anything and only otherwise rebuilds SVGs from drawable_map.
     */
    private HashMap<String, Object> svg_map = new HashMap<String, Object>();
    private HashMap<String, String> drawable_map = new HashMap<String, String>();
    private HashMap<String, String> color_map = new HashMap<String, String>();
    private Long updated_at;
    /**
     * Used as the gender for SVG lookup when nothing sets another value.
     */
    private String gender="male";
    private String template;
    private String avatar_id;
    private AvatarBackgroundModel backgrounds;
    private String pose_id;
    private String status;

    public AvatarModel(HashMap<String, String> drawable_map, HashMap<String, String> color_map ){
        this.drawable_map = drawable_map;
        this.color_map = color_map;
    }

    public AvatarModel(){

    }

    /**
     * Returns one flat map: bundle id to colored SVG, then every color key with its value; a color
     * key equal to a bundle id replaces that SVG because colors are written second. Example:
     * drawables {hair: h1} and colors {skin: c1} give {hair: colored SVG of h1, skin: c1}.
     */
    public static HashMap<String, Object> generateMap(AvatarModel avatarModel){
        HashMap<String, Object> map = new HashMap<String, Object>();

        // get drawable map clone
        HashMap<String, String> aMap = (HashMap) avatarModel.getDrawable_map().clone();

        // for each drawable in avatar model
        for (Map.Entry<String, String> drawableEntry : aMap.entrySet()) {
            // bundle_id
            String bundle_id = drawableEntry.getKey();
            // drawable_id
            String drawable_id = drawableEntry.getValue();
            // get drawable SVG
            String drawableSVG = Drawable.getDrawableSVG(drawable_id, bundle_id, avatarModel.getGender());
            String drawable = ProcessChattyJob.parseMap(drawableSVG, avatarModel.getColor_map(), "#000000");
            // Bundles whose colored SVG comes back null are left out of the result.
            if ( drawable != null )
                map.put(bundle_id, drawable);
        }

        // add the colors to the hashmap
        HashMap<String, String> colorMap = avatarModel.getColor_map();
        for (Map.Entry<String, String> entry : colorMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        return map;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public HashMap<String, String> getColor_map() {
        return color_map;
    }

    public void setColor_map(HashMap<String, String> color_map) {
        this.color_map = color_map;
    }

    public HashMap<String, String> getDrawable_map() {
        return drawable_map;
    }

    public void setDrawable_map(HashMap<String, String> drawable_map) {
        this.drawable_map = drawable_map;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public AvatarBackgroundModel getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(AvatarBackgroundModel backgrounds) {
        this.backgrounds = backgrounds;
    }

    public HashMap<String, Object> getSvg_map() {
        return svg_map;
    }

    public void setSvg_map(HashMap<String, Object> svg_map) {
        this.svg_map = svg_map;
    }

    public String getPose_id() {
        return pose_id;
    }

    public void setPose_id(String pose_id) {
        this.pose_id = pose_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
