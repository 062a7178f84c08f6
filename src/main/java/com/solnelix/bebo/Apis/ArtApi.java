/*
 * Keeps local drawables, bundle avatars and colours in step with the server through incremental
 * fetches. Each getter reads a "since" cursor from DataStore, using 1 when none is stored, and
 * makes a blocking Retrofit call. It then passes the response to the matching parse method. That
 * method stores the response's sync value as the next cursor and writes the results locally with
 * status 0. A RetrofitError is logged and the getter returns null. The parse methods are public
 * and accept a response fetched elsewhere.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.BundleAvatar;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Color;
import com.solnelix.bebo.Drawable;
import com.solnelix.bebo.Models.BundleAvatarModel;
import com.solnelix.bebo.Models.DataStore;
import com.solnelix.bebo.Utils.BLog;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

public class ArtApi extends Api {

    /**
     * Retrofit builds the implementation of this interface, and its methods return values
     * directly, so each call blocks the calling thread until the server answers.
     */
    private interface ArtInterface {

        @GET("/drawable")
        Api.APIResponse<Drawable> getDrawables(@Query("since") long since, @Query("limit") int limit);

        /**
         * This endpoint fixes the limit at 500 in the URL and takes only the cursor, unlike the
         * drawable and colour endpoints.
         */
        @GET("/bundle/me/avatar?limit=500")
        Api.APIResponse<BundleAvatarModel> getBundleAvatars(@Query("since") long since);

        @GET("/color")
        Api.APIResponse<Color> getColors(@Query("since") long since, @Query("limit") int limit);
    }

    /**
     * Field initializers run after super(context) returns, so restAdapter must already be set up
     * by Api's constructor.
     */
    private ArtApi.ArtInterface interfaceObj = restAdapter.create(ArtApi.ArtInterface.class);

    public ArtApi(Context context) {
        super(context);
    }

    /**
     * The cursor is stored before the rows are written. Every drawable is forced to status 0 and
     * copied into an array for one batch insert-or-replace call. The returned list holds the same
     * objects.
     */
    public List<Drawable> parseDrawables(Api.APIResponse<Drawable> apiResponse){
        DataStore.set("since_drawable", apiResponse.getSync());
        List<Drawable> drawables = apiResponse.getResults();
        Drawable[] objects = new Drawable[drawables.size()];
        for(int i=0;i<drawables.size();i++){
            Drawable object = drawables.get(i);
            object.set_status(0);
            objects[i] = object;
        }
        ChattyDao.getInstance().getDrawableDao().insertOrReplaceInTx(objects);
        return drawables;
    }
    public List<Drawable> getDrawables(){
        Api.APIResponse<Drawable> apiResponse = null;
        List<Drawable> drawables = null;
        try{
            //Get latest changed drawables
           long since = DataStore.getLong("since_drawable",1);
           apiResponse = interfaceObj.getDrawables(since,-1);
           drawables = parseDrawables(apiResponse);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return drawables;
    }

    /**
     * Merges into existing BundleAvatar rows instead of replacing them. Each row is loaded by
     * bundle_avatar_id or created with that id. The code then copies gender, colour bundle,
     * position and the model, sets status 0 and saves the row. Fields not copied here keep their
     * stored values.
     */
    public List<BundleAvatarModel> parseBundleAvatars(Api.APIResponse<BundleAvatarModel> apiResponse){
        DataStore.set("since_bundle_me_avatar", apiResponse.getSync());
        List<BundleAvatarModel> bundles = apiResponse.getResults();
        for (BundleAvatarModel object: bundles){
            // Bundles are saved one at a time, not in a batch, because each one needs a lookup of
            // its existing row.
            BundleAvatar bundleAvatar = ChattyDao.getInstance().getBundleAvatarDao().load(object.getBundle_avatar_id());
            if(bundleAvatar==null){
                bundleAvatar = new BundleAvatar();
                bundleAvatar.setBundle_avatar_id(object.getBundle_avatar_id());
            }
            bundleAvatar.setGender(object.getGender());
            bundleAvatar.setColor_bundle(object.getColor_bundle());
            bundleAvatar.set_status(0);
            bundleAvatar.setBundleAvatarModel(object);
            bundleAvatar.setPosition(object.getPosition());
            bundleAvatar.save(true);
        }
        return bundles;
    }

    public List<BundleAvatarModel> getBundleAvatars(){
        Api.APIResponse<BundleAvatarModel> apiResponse = null;
        List<BundleAvatarModel> bundles = null;
        try{
            //Get latest changed bundles
            long since = DataStore.getLong("since_bundle_me_avatar",1);
            apiResponse = interfaceObj.getBundleAvatars(since);
            DataStore.set("since_bundle_me_avatar", apiResponse.getSync());
            bundles = parseBundleAvatars(apiResponse);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return bundles;
    }

    /**
     * Same pattern as parseDrawables, except the results are read before the cursor is stored.
     */
    public List<Color> parseColors(Api.APIResponse<Color> apiResponse){
        List<Color> objects = apiResponse.getResults();
        DataStore.set("since_color", apiResponse.getSync());
        Color[] colors = new Color[objects.size()];
        for(int i=0;i<objects.size();i++){
            Color object = objects.get(i);
            object.set_status(0);
            colors[i] = object;
        }
        ChattyDao.getInstance().getColorDao().insertOrReplaceInTx(colors);
        return objects;
    }


    public List<Color> getColors(){
        List<Color> colors = null;
        Api.APIResponse<Color> apiResponse = null;
        try{
            // Cursor key "since_color" is kept apart from the other art cursors, so each kind
            // advances independently.
            long since = DataStore.getLong("since_color",1);
            apiResponse = interfaceObj.getColors(since,-1);
            colors = parseColors(apiResponse);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return colors;
    }
}
