/*
 * Fetches, lists and creates avatars and merges server data into local Avatar rows. getAvatar and
 * parseDefaultAvatars upsert a row by avatar_id, loading the existing row or making a new one.
 * createAvatar posts a model and, on success, saves the new avatar and points the logged-in user
 * at it. RetrofitError is logged and never rethrown, so callers get a saved or empty object rather
 * than an exception.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public class AvatarApi extends Api {

    private interface AvatarInterface {
        @GET("/avatar/{avatar_id}")
        Api.APIResponse<AvatarModel> getAvatar(@Path("avatar_id") String avatar_id);

        @GET("/avatar")
        Api.APIResponse<AvatarModel> getDefaultAvatars();

        @POST("/avatar?expand=user")
        Api.APIResponse<AvatarModel> createAvatar(@Body AvatarModel avatar);
    }
    private AvatarApi.AvatarInterface interfaceObj = restAdapter.create(AvatarApi.AvatarInterface.class);

    public AvatarApi(Context context) {
        super(context);
    }

    /**
     * "me" is used for the local lookup as well as the URL path. When the server answers, its
     * avatar_id replaces "me" before saving. For example, a reply with id "x" leaves the avatar
     * saved with id "x".
     */
    public Avatar getAvatar(){
        return getAvatar("me");
    }
    public Avatar getAvatar(String avatar_id){
        Api.APIResponse<AvatarModel> response = null;
        Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(avatar_id);
        if(avatar==null){
            avatar = new Avatar();
            avatar.setAvatar_id(avatar_id);
        }
        try{
            response = interfaceObj.getAvatar(avatar_id);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        // Only the first result is used. Status becomes 0 only when server data arrived; otherwise
        // the loaded or new row is saved unchanged.
        if (response!=null&&response.getResults().size() > 0) {
                AvatarModel avatarModel = response.getResults().get(0);
                avatar.setAvatar_id(avatarModel.getAvatar_id());
                avatar.setAvatarModel(avatarModel);
                avatar.set_status(0);
        }
        avatar.save(true);
        return avatar;
    }
    /**
     * A null response, as passed from getDefaultAvatars after an error, is ignored. Each returned
     * model is upserted by id with its updated_at copied, and status is left untouched.
     */
    public void parseDefaultAvatars(Api.APIResponse<AvatarModel> response){
        if(response!=null) {
            for (AvatarModel avatarModel : response.getResults()) {
                String avatar_id = avatarModel.getAvatar_id();
                Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(avatar_id);
                if(avatar==null){
                    avatar = new Avatar();
                    avatar.setAvatar_id(avatar_id);
                }
                avatar.setAvatarModel(avatarModel);
                avatar.setUpdated_at(avatarModel.getUpdated_at());
                avatar.save(true);
            }
        }
    }
    public void getDefaultAvatars(){
        Api.APIResponse<AvatarModel> response = null;
        try{
            response = interfaceObj.getDefaultAvatars();
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        parseDefaultAvatars(response);
    }

    public Avatar createAvatar(AvatarModel avatarModel){
        Api.APIResponse<AvatarModel> results = null;
        try{
            results = interfaceObj.createAvatar(avatarModel);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        // The Avatar is returned even when the request fails. In that case it is unsaved and its
        // avatar_id is not set here.
        Avatar newAvatar = new Avatar();
        if (results!=null&&results.getResults().size() > 0) {
            // The posted model is stored, not the server's copy; only the id is taken from the
            // reply.
            newAvatar.setAvatarModel(avatarModel);
            newAvatar.setAvatar_id(results.getResults().get(0).getAvatar_id());
            newAvatar.set_status(0);
            newAvatar.save(true);
            //Update the logged in user's avatar
            Login loggedInUser = Login.getLoggedInUser(LifeCycleConsts.getContext());
            User user = ChattyDao.getInstance().getUserDao().load(loggedInUser.getUser_id());
            user.setAvatar_id(newAvatar.getAvatar_id());
            user.save(true);
        }
        return newAvatar;
    }
}
