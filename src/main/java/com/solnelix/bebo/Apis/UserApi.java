/*
 * Wraps the user REST endpoints behind a Retrofit interface and stores what comes back through
 * each model's save call. Read methods fetch, save every returned item, and return the first item
 * or the whole list. The chat and notification syncs each keep a "since" cursor in DataStore, so
 * each call asks only for changes after the last reply. Creation and login share parseLoginUser,
 * which marks the submitted and returned users with numeric status codes. getUser, the sync
 * methods and sendUserContacts log RetrofitError and carry on, while createUser, loginUser,
 * updateUser, updateUserSettings, blockUser and unblockUser let it reach the caller.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BlockedUser;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Friend;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Models.ContactsModel;
import com.solnelix.bebo.Models.DataStore;
import com.solnelix.bebo.Models.NotificationModel;
import com.solnelix.bebo.Models.SettingsModel;
import com.solnelix.bebo.SystemMessage;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public class UserApi extends Api {
    /**
     * Retrofit implementation of UserInterface, built from the inherited restAdapter in the
     * constructor; every network call in this class goes through it.
     */
    private UserInterface interfaceObj;

    public UserApi(Context context) {
        super(context);
        interfaceObj = restAdapter.create(UserInterface.class);
    }

    public User getUser() {
        // Passes the literal "me" as the user_id path segment instead of a stored id.
        return getUser("me");
    }

    public User getUser(String user_id) {
        Api.APIResponse<User> results = null;
        try {
            results = interfaceObj.getUser(user_id);
        } catch (RetrofitError e) {
            BLog.get().Log(e);
        }

        User user = null;
        // A network error leaves results null, so the method returns null; otherwise every
        // returned user is saved but only the first is returned.
        if (results != null && results.getResults().size() > 0) {
            for(User item : results.getResults()) {
                item.save(true);
            }
            user =  results.getResults().get(0);
        }

        return user;
    }

    public User createUser(User user) {
        // Stored Login rows are deleted before the request; a new Login is written only by
        // parseLoginUser when the reply carries an access token.
        ChattyDao.getInstance().getLoginDao().deleteAll();
        // Status 1 is saved before the call; parseLoginUser then saves 0 on the returned user, 2
        // on this user if the ids differ, or 3 on this user if nothing came back.
        user.set_status(1);
        user.save(true);

        // RetrofitError is not caught here and propagates to the caller after the local save
        // above.
        APIResponse<User> results = interfaceObj.createUser(user);

        return parseLoginUser(results, user);
    }

    public SettingsModel updateUserSettings() {
        SettingsModel settings = null;
        Gson gson = new Gson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());

        // Settings are kept in shared preferences as JSON; with nothing stored, no request is made
        // and null is returned.
        String settings_json = preferences.getString(AppConsts.SETTINGS_PREFERENCES, null);
        if(settings_json != null) {
            settings = gson.fromJson(settings_json, SettingsModel.class);

            // The SettingsModel is passed where the interface takes Map<String, Boolean>, so it is
            // sent as a map of setting names to flags.
            APIResponse<SettingsModel> response = interfaceObj.updateUserSettings( settings );

            if(response != null && response.getCount() > 0) {
                // Re-serializes the local object that was sent, not the server's reply, and writes
                // it back under the same key.
                settings_json = gson.toJson(settings);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(AppConsts.SETTINGS_PREFERENCES, settings_json);
                editor.apply();

                // The returned value is the server's first result, which can differ from what was
                // just written to preferences.
                settings = response.getResults().get(0);
            }
        }

        return settings;
    }

    public User updateUser(User user) {
        APIResponse<User> response = interfaceObj.updateUser(user);

        // Only the first returned user is saved and returned.
        User updatedUser = response.getResults().get(0);
        if(updatedUser != null) {
            updatedUser.save(true);
        }


        return updatedUser;
    }

    public User loginUser(User user) {
        ChattyDao.getInstance().getLoginDao().deleteAll();

        APIResponse<User> results = interfaceObj.loginUser(user);

        return parseLoginUser(results, user);
    }

    /**
     * Shared by createUser and loginUser. Example: sending user A and getting back user B with a
     * token saves B with status 0, stores a Login for B, and re-saves A with status 2; a null or
     * empty reply saves A with status 3 and returns null.
     */
    private User parseLoginUser(APIResponse<User> results, User user) {
        User new_user = null;

        if (results != null && results.getResults().size() > 0) {
            new_user = results.getResults().get(0);
            new_user.set_status(0);
            new_user.save(true);

            // A Login row is written only when the reply carries an access token, and the reply's
            // new-user flag is copied onto both the Login and the returned user.
            if (results.getAccess_token() != null) {
                Login login = new Login();

                if (results.isNew_user()) {
                    login.setNew_user(true);
                    new_user.setNew_user(true);
                } else {
                    login.setNew_user(false);
                    new_user.setNew_user(false);
                }

                login.setUser_id( new_user.getUser_id() );
                login.setAccess_token( results.getAccess_token() );
                login.set_status(0);
                login.save(true);
            }

            if (!new_user.getUser_id().equals(user.getUser_id())) {
                user.set_status(2);
                user.save(true);
            }

        } else {
            user.set_status(3);
            user.save(true);
        }

        return new_user;
    }

    public List<Chat> getUserChats() {
        return getUserChats(true);
    }

    /**
     * With sync true, asks for all chats (limit -1) since the stored cursor, which starts at 1,
     * and then advances the cursor from the reply; with sync false, asks for at most 10 chats from
     * 0 and leaves the cursor unchanged.
     */
    public List<Chat> getUserChats(boolean sync) {
        List<Chat> chats = null;

        try {
            // Used below to skip the logged-in user when recording chat members as friends.
            Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

            APIResponse<Chat> chat_response;
            if (sync) {
                long since = DataStore.getLong("since_user_me_chats", 1);
                chat_response = interfaceObj.getUserChats("me", -1, "user,avatar", since);
            } else {
                chat_response = interfaceObj.getUserChats("me", 10, "user,avatar", 0);
            }

            chats = chat_response.getResults();

            if (sync) {
                DataStore.set("since_user_me_chats", chat_response.getSync());
            }

            for (Chat chat : chats) {
                chat.set_status(0);
                chat.save(true);

                for (String user_id : chat.getUser_ids()) {
                    // Each chat member other than the logged-in user is saved as a Friend with
                    // status 0, using save() without the true argument used elsewhere in this
                    // class.
                    if (!user_id.equals(login.getUser_id())) {
                        Friend friend = new Friend();
                        friend.setUser_id(user_id);
                        friend.set_status(0);
                        friend.save();
                    }
                }
            }
        } catch (RetrofitError e) {
            BLog.get().Log(e);
        } catch (NullPointerException e) {
            BLog.get().Log(e);
        }

        return chats;
    }

    public List<NotificationModel> getUserNotifications() {
        // Starts as an empty list, so a failure in the request itself returns an empty list rather
        // than null.
        List<NotificationModel> notificationModels = new ArrayList<NotificationModel>();

        try {
            // The cursor key is read and written with exactly this spelling; changing it in only
            // one place would restart the sync from 1.
            long since = DataStore.getLong("since_user_me_nofitications", 1);

            Api.APIResponse<NotificationModel> response = interfaceObj.getUserNotifications("me", -1, "hashtag", since);
            notificationModels = response.getResults();

            DataStore.set("since_user_me_nofitications", response.getSync());

            for(NotificationModel notification: notificationModels) {
                notification.save();
            }
        } catch (RetrofitError e) {
            BLog.get().Log(e);
        } catch (NullPointerException e) {
            BLog.get().Log(e);
        }


        return notificationModels;
    }

    public void sendUserContacts(List<String> contacts) {
        try {
            ContactsModel contactsModel = new ContactsModel(contacts);
            // The server's reply is discarded, and any exception, not only RetrofitError, is
            // logged and swallowed.
            interfaceObj.userContacts( contactsModel );
        } catch (RetrofitError re) {
            BLog.get().Log(re);
        } catch (Exception e) {
            BLog.get().Log(e);
        }
    }

    public void blockUser(String user_id) {
        // The reply is ignored and RetrofitError reaches the caller; local BlockedUser rows are
        // refreshed only by syncBlockedUsers.
        interfaceObj.blockUser(user_id);
    }

    public void unblockUser(String user_id) {
        interfaceObj.unblockUser(user_id);
    }

    public void syncUserSystem() {
        try {
            APIResponse<SystemMessage> results = interfaceObj.getUserSystem();

            // Unlike the other sync methods, this also checks that the result list itself is
            // non-null before saving each message.
            if (results != null && results.getResults() != null && results.getResults().size() > 0) {
                for(SystemMessage message : results.getResults()) {
                    message.save(true);
                }
            }
        } catch (RetrofitError re) {
            BLog.get().Log(re);
        }
    }

    public void syncBlockedUsers() {
        try {
            APIResponse<BlockedUser> blockedUsers = interfaceObj.getBlockUsers();
            // Returned rows are saved, but no local rows are removed here, so a user unblocked on
            // the server stays stored unless other code deletes it.
            if(blockedUsers != null && blockedUsers.getResults().size() > 0) {
                for(BlockedUser user : blockedUsers.getResults()) {
                    user.save(true);
                }
            }
        } catch (RetrofitError e) {
            BLog.get().Log(e);
        }
    }

    /**
     * Each method returns the response body directly rather than taking a callback, so Retrofit
     * runs the HTTP call synchronously on the calling thread; some paths fix their expand
     * parameter in the URL.
     */
    private interface UserInterface {
        @POST("/user?expand=avatar")
        Api.APIResponse<User> createUser(@Body User user);

        @PUT("/user?expand=quote")
        Api.APIResponse<User> updateUser(@Body User user);

        @GET("/user/{user_id}?expand=avatar,quote")
        Api.APIResponse<User> getUser(@Path("user_id") String user_id);

        @POST("/login?expand=avatar")
        Api.APIResponse<User> loginUser(@Body User user);

        @GET("/user/{user_id}/chats")
        Api.APIResponse<Chat> getUserChats(@Path("user_id") String user_id,
                                           @Query("limit") int limit,
                                           @Query("expand") String expand,
                                           @Query("since") long since);

        @GET("/user/{user_id}/notifications")
        Api.APIResponse<NotificationModel> getUserNotifications(@Path("user_id") String user_id,
                                                               @Query("limit") int limit,
                                                               @Query("expand") String expand,
                                                               @Query("since") long since);
        @POST("/user/me/contacts")
        Api.APIResponse<ContactsModel> userContacts(@Body ContactsModel contacts);

        @POST("/user/me/settings")
        Api.APIResponse<SettingsModel> updateUserSettings(@Body Map<String, Boolean> settings);

        @POST("/user/{user_id}/block")
        Api.APIResponse<User> blockUser(@Path("user_id") String user_id);

        @POST("/user/{user_id}/unblock")
        Api.APIResponse<User> unblockUser(@Path("user_id") String user_id);

        @GET("/user/me/blocked")
        Api.APIResponse<BlockedUser> getBlockUsers();

        @GET("/user/me/system")
        Api.APIResponse<SystemMessage> getUserSystem();
    }
}
