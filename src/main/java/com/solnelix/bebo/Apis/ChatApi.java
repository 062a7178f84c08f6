/*
 * Creates and fetches chats and sends and pages through messages, saving each server result
 * locally. Every call is a blocking Retrofit request. A RetrofitError is logged and becomes a null
 * or false result. sendMessage chooses between a JSON body and a multipart upload. getMessages
 * follows the server's next-page token for up to the requested number of pages.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;

import java.io.File;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public class ChatApi extends Api {
    /**
     * sendMessage and getMessages are overloaded on the same paths, and Retrofit picks the request
     * form from the method signature used.
     */
    private interface ChatInterface {
        //Expand user and avatar
        @POST("/chat?expand=user,avatar")
        Api.APIResponse<Chat>  createChat(@Body Chat chat);


        @POST("/chat/{chat_id}/user_ids")
        Api.APIResponse<Chat>  addUsersToChat(@Path("chat_id") String chat_id, @Body  Chat chat);

        @GET("/chat/{chat_id}?expand=user,avatar")
        Api.APIResponse<Chat>  getChat(@Path("chat_id") String chat_id);

        @POST("/chat/{chat_id}/message")
        Api.APIResponse<Message> sendMessage(@Path("chat_id") String chat_id, @Body Message message);

        /**
         * The multipart form sends text, message id, file, content type and game id as separate
         * parts instead of one JSON body.
         */
        @Multipart
        @POST("/chat/{chat_id}/message")
        Api.APIResponse<Message> sendMessage(@Path("chat_id") String chat_id,@Part("message") String message, @Part("message_id") String message_id,  @Part("data") TypedFile data, @Part("content_type") String content_type, @Part("game_id")String game_id);

        @GET("/chat/{chat_id}/messages")
        APIResponse<Message> getMessages(@Path("chat_id") String chat_id);

        @GET("/chat/{chat_id}/messages")
        APIResponse<Message> getMessages(@Path("chat_id") String chat_id,@Query("page") String next_page);
    }
    private ChatApi.ChatInterface interfaceObj = restAdapter.create(ChatInterface.class);

    public ChatApi(Context context) {
        super(context);
    }

    /**
     * Returns the first chat of the reply, saved with status 0. It returns null when the reply has
     * no chats or the request fails.
     */
    public Chat createChat(Chat chat){
        Chat ret = null;
        try{
            Api.APIResponse<Chat> results = interfaceObj.createChat(chat);
            List<Chat> chats = results.getResults();

            //Handle if result is empty
            if(chats!=null&&chats.size()>0) {
                 ret = chats.get(0);
                 ret.set_status(0);
                 ret.save(true);
            }
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return ret;
    }
    /**
     * Same handling as createChat, but fetches an existing chat with user and avatar expanded.
     */
    public Chat getChat(String id){
        Chat ret = null;
        try{
            Api.APIResponse<Chat> results = interfaceObj.getChat(id);
            List<Chat> chats = results.getResults();

            //Handle if result is empty
            if(chats!=null&&chats.size()>0) {
                ret = chats.get(0);
                ret.set_status(0);
                ret.save(true);
            }
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        return ret;

    }

    public Message sendMessage(Message message){
        try{
            //If data and content type are set then it is a multipart request
            String imageUri = message.getData();
            // The original data reference and updated_at are captured before the request, because
            // data may be rewritten to a file path and the reply is a different object.
            Long updated_at = message.getUpdated_at();
            Api.APIResponse<Message> results;
            // Multipart is used only when both data and content type are set; otherwise data, if
            // any, travels inside the JSON body.
            if(message.getData()==null||message.getContent_type()==null) {
                results = interfaceObj.sendMessage(message.getChat_id(),message);
            }else {
                //Remove the file prefix or resolve the name in the cache directory
                if (message.getData().startsWith("file://")) {
                    message.setData(message.getData().replace("file://", ""));
                } else if (!message.getData().contains("/")) {
                    message.setData(Misc.getCacheDirectory() + "/" + message.getData());
                }
                TypedFile file = new TypedFile(message.getContent_type(), new File(message.getData()));
                results = interfaceObj.sendMessage(message.getChat_id(), message.getMessage(),message.getMessage_id(), file, message.getContent_type(),message.getGame_id());
            }
            if(results.getResults().size()>0){
                Message resMessage = results.getResults().get(0);
                resMessage.set_status(0);
                //Keep the original data reference
                if(imageUri!=null)
                    resMessage.setData(imageUri);
                // The local updated_at from before sending replaces the server's value on the
                // saved copy.
                resMessage.setUpdated_at(updated_at);
                resMessage.save(true);
                return resMessage;
            }
        }catch (RetrofitError e){
            BLog.get().Log(e);
        }
        // Reached when the reply has no results or a RetrofitError was caught.
        return null;
    }

    /**
     * Fetches the first page and saves every message in it. It then requests up to pages minus one
     * further pages, each using the previous reply's next_page token, and stops early at an empty
     * page. For example, with pages equal to 3 and an empty second page, two requests are made. It
     * returns true only if the first page had messages. An error on a later page returns false
     * even though earlier pages were already saved.
     */
    public boolean getMessages(String chat_id, int pages) {
        try {
            Api.APIResponse<Message> res = interfaceObj.getMessages(chat_id);
            List<Message> messages = res.getResults();
            if (messages != null && messages.size() > 0) {
                for (Message object : messages) {
                    object.save(true);
                }
                if (pages > 1) {
                    String nextpage = res.getNext_page();
                    for (int i = 1; i < pages; i += 1) {
                        res = interfaceObj.getMessages(chat_id, nextpage);
                        messages = res.getResults();
                        if (messages != null && messages.size() > 0) {
                            for (Message object : messages) {
                                object.save(true);
                            }
                            nextpage = res.getNext_page();
                        } else
                            break;
                    }
                }
                return true;
            }
            return false;
        } catch (RetrofitError e) {
            BLog.get().Log(e);
        }
        return false;
    }

}
