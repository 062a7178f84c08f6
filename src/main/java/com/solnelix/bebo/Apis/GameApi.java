/*
 * Downloads the full game list and saves each game locally with status 0. On a RetrofitError it
 * logs and returns an empty list; otherwise it returns the server's list after saving.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Game;
import com.solnelix.bebo.Utils.BLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.GET;

public class GameApi extends Api {
    private interface GameInterface {

        /**
         * The limit is fixed in the URL and no cursor is sent, so every call refetches the whole
         * list.
         */
        @GET("/game?limit=-1")
        Api.APIResponse<Game> getGame();
    }

    private GameApi.GameInterface interfaceObj = restAdapter.create(GameApi.GameInterface.class);

    public GameApi(Context context) {
        super(context);
    }

    public List<Game> getGames() {
        Api.APIResponse<Game> results = null;
        try{
            results = interfaceObj.getGame();
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        if(results==null)
            return new ArrayList<>();
        List<Game> games=results.getResults();
        for(Game game:games){
            game.set_status(0);
            game.save(true);
        }
        return games;
    }

}
