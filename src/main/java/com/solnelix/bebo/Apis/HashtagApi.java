/*
 * Fetches single hashtags and the current user's discovered hashtags into local storage.
 * getHashtag loads or creates the row by id and attaches the server model only when one is
 * returned. It saves the row either way, so the caller always receives a saved Hashtag.
 * getDiscoveredHashtags saves each returned entry with status 0. A RetrofitError is logged in both
 * methods and leaves the response null.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Hashtag;
import com.solnelix.bebo.HashtagDiscovered;
import com.solnelix.bebo.Models.HashtagModel;
import com.solnelix.bebo.Utils.BLog;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Path;

public class HashtagApi extends Api {
    private interface HashtagInterface {
        @GET("/hashtag/{hashtag_id}")
        Api.APIResponse<HashtagModel> getHashtag(@Path("hashtag_id") String hashtag_id);

        @GET("/hashtag/me/discovered?limit=-1&expand=hashtag")
        Api.APIResponse<HashtagDiscovered> getHastagDiscovered();
    }

    private HashtagApi.HashtagInterface interfaceObj = restAdapter.create(HashtagApi.HashtagInterface.class);

    public HashtagApi(Context context) {
        super(context);
    }

    public Hashtag getHashtag(String hashtag_id) {
        Api.APIResponse<HashtagModel> results = null;
        Hashtag hashtag = ChattyDao.getInstance().getHashtagDao().load(hashtag_id);
        if(hashtag==null) {
            hashtag = new Hashtag();
            hashtag.setHashtag_id(hashtag_id);
        }
        try{
            results = interfaceObj.getHashtag(hashtag_id);
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }

        // Only the first result is used, and status is not changed here.
        if(results!=null&&results.getResults().size()>0){
            HashtagModel hashtagModel = results.getResults().get(0);
            hashtag.setHashtagModel(hashtagModel);
        }
        hashtag.save(true);
        return hashtag;
    }

    public void getDiscoveredHashtags() {
        Api.APIResponse<HashtagDiscovered> results = null;
        try{
            results = interfaceObj.getHastagDiscovered();
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        // A null response, after an error, skips saving entirely.
        if(results!=null){
            List<HashtagDiscovered> hashtagDiscoveredList=results.getResults();
            for(HashtagDiscovered hashtagDiscovered:hashtagDiscoveredList){
                hashtagDiscovered.set_status(0);
                hashtagDiscovered.save(true);

            }


        }
    }
}
