/*
 * Syncs emojis incrementally. getEmojis sends the stored "since_emoji" cursor, or 1 if none is
 * stored, and saves the reply's sync value as the new cursor. parseEmojiResponse then batch
 * inserts or replaces the returned emojis. On a RetrofitError it logs and returns an empty list,
 * never null.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Emoji;
import com.solnelix.bebo.Models.DataStore;
import com.solnelix.bebo.Utils.BLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

public class EmojiApi extends Api {
    private interface EmojiInterface {
        @GET("/emoji")
        Api.APIResponse<Emoji> getEmojis(@Query("since") long since, @Query("limit") int limit);

    }

    private EmojiApi.EmojiInterface interfaceObj = restAdapter.create(EmojiApi.EmojiInterface.class);

    public EmojiApi(Context context) {
        super(context);
    }

    public List<Emoji> getEmojis(){
        List<Emoji> emojis = new ArrayList<>();
        try{
            long since = DataStore.getLong("since_emoji",1);
            APIResponse<Emoji> results =  interfaceObj.getEmojis(since,-1);
            // The cursor is advanced before the emojis are written locally.
            DataStore.set("since_emoji",results.getSync());
            emojis = parseEmojiResponse(results);

        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return emojis;
    }

    public List<Emoji> parseEmojiResponse(APIResponse<Emoji> results){
        List<Emoji> emojis =new ArrayList<>();
        // A null response, a null list or an empty list each yield a new empty list with no
        // database write.
        if(results!=null&&results.getResults()!=null&&results.getResults().size()>0){
            emojis = results.getResults();
            ChattyDao.getInstance().getEmojiDao().insertOrReplaceInTx(emojis);
        }
        return emojis;
    }

    public void getEmoji(String emoji_id) {

    }

}
