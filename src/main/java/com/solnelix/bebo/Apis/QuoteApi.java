package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;

import java.io.File;

import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public class QuoteApi extends Api {
    private interface QuoteInterface {


        @POST("/quote")
        Api.APIResponse<Quote>  updateQuote(@Body Quote quote);

        @POST("/quote")
        @Multipart
        Api.APIResponse<Quote>  updateQuote(@Part("message") String message,  @Part("data") TypedFile data, @Part("content_type") String content_type);

    }

    private QuoteApi.QuoteInterface interfaceObj = restAdapter.create(QuoteInterface.class);

    public QuoteApi(Context context) {
        super(context);
    }

    public Quote updateQuote(Quote quote){
        //Local data is sent as a multipart request
        APIResponse<Quote> response;
        // No data or a web URL goes as JSON; any other value is read as a local file.
        if(quote.getData()==null||quote.getData().startsWith("http")) {
            response = interfaceObj.updateQuote(quote);
        }else {
            //Remove the file prefix or resolve the name in the cache directory
            if (quote.getData().startsWith("file://")) {
                // Changes the caller's quote; bare names resolve into the cache directory as in
                // ChatApi.
                quote.setData(quote.getData().replace("file://", ""));
            } else if (!quote.getData().contains("/")) {
                quote.setData(Misc.getCacheDirectory() + "/" + quote.getData());
            }
            TypedFile file = new TypedFile(quote.getContent_type(), new File(quote.getData()));
            response = interfaceObj.updateQuote(quote.getMessage(), file,quote.getContent_type());
        }

        // Expects at least one result; an empty list throws IndexOutOfBoundsException here.
        Quote resQuote = response.getResults().get(0);
        //Update user object and save quote
        if(resQuote!=null){
            //Save quote locally
            boolean ok = resQuote.save(true);
            //If success save update login object
            if(ok) {
                // Requires a logged-in user whose User row is already stored.
                Login loggedInUser = Login.getLoggedInUser(LifeCycleConsts.getContext());
                //Update logged in user
                User user = ChattyDao.getInstance().getUserDao().load(loggedInUser.getUser_id());
                user.setQuote_id(resQuote.getQuote_id());
                // Both the id and the object are set on the user.
                user.setQuote(resQuote);
                user.save(true);
            }
        }
        return resQuote;
    }

}
