/*
 * Turns one incoming notification into local records and events: t picks the handling, d carries
 * the payload, and save() converts d into a message, a chat, or a user and quote before storing
 * it. Any attached hashtag is stored first, whatever the type. After handling types 1, 3, 4 or 5,
 * an ACKNOWLEDGE event carrying k goes on the event bus, even when the save failed; other types
 * and a null t post nothing. Callers fill the fields, then call save().
 */
package com.solnelix.bebo.Models;

import com.google.gson.Gson;
import com.solnelix.bebo.Apis.ChatApi;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.Events.ChatEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.Events.NotificationEvent;
import com.solnelix.bebo.Hashtag;
import com.solnelix.bebo.Jobs.SyncChatJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;

import java.util.Map;

public class NotificationModel implements DaoSuperClass.DaoInterface {
  /**
   * Type codes compared against t in save(); the two private ones are used only there, and any
   * other value, 2 included, leaves save() with just the hashtag step and a false result.
   */
  public static int NOTIFICATION_MESSAGE = 1;
  public static int CHAT = 3;
  private static int QUOTE = 4;
  private static int STATUS_QUOTE = 5;

  // Field names are the JSON keys Gson maps the notification onto.
  private String k;
  /**
   * Type code selecting the branch in save(); null skips every branch.
   */
  private Integer t;
  /**
   * Copied onto the saved message as its updated time in the message branch.
   */
  private Long updated_at;
  /**
   * Payload whose keys depend on t: message fields for types 1 and 4, a chat_id entry for type 3,
   * user fields plus a quote entry for type 5.
   */
  private Map<String, Object> d;
  private HashtagModel hashtag;

  public NotificationModel() {}

  public NotificationModel(String key) {
    this.k = key;
  }

  public NotificationModel(String key, Integer type, Long updated_at, Integer _status) {
    this.k = key;
    this.t = type;
    this.updated_at = updated_at;
  }

  public HashtagModel getHashtagModel() {
    return hashtag;
  }

  public void setHashtagModel(HashtagModel hashtagModel) {
    this.hashtag = hashtagModel;
  }

  public String getK() {
    return k;
  }

  public void setK(String key) {
    this.k = key;
  }

  public Integer getT() {
    return t;
  }

  public void setT(Integer type) {
    this.t = type;
  }

  public Long getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(Long updated_at) {
    this.updated_at = updated_at;
  }

  public boolean save() {
    return this.save(false);
  }

  /**
   * Returns true only when the message or chat branch saved its record; the STATUS_QUOTE branch
   * and unknown types return false even when they store data.
   */
  @Override
  public boolean save(boolean update) {
    boolean success = false;
    // Stored as a Hashtag row with status 0 before any type handling, so it is kept even for
    // unknown types.
    if (this.getHashtagModel() != null) {
      HashtagModel hashtag = this.getHashtagModel();
      Hashtag h = new Hashtag();
      h.setHashtag_id(hashtag.getHashtag_id());
      h.setHashtagModel(hashtag);
      h.set_status(0);
      h.save(true);
    }

    if (this.getT() != null) {
      if (this.getT() == NOTIFICATION_MESSAGE || this.getT() == QUOTE) {
        // Round-tripping the map through JSON turns d's loose values into a typed Message,
        // matching keys to Message's fields.
        Gson gson = new Gson();
        String messageToJson = gson.toJson(this.getD());
        Message message = gson.fromJson(messageToJson, Message.class);
        if (message.getChat_id() != null) {
          Chat chat = ChattyDao.getInstance().getChatDao().load(message.getChat_id());
          // A missing chat only queues a background sync and the message is still saved now; for
          // example chat_id c1 absent locally queues SyncChatJob(c1), then the message is saved
          // and the events fire.
          if (chat == null) {
            BeboApplication.getInstance().getJobManager()
                .addJobInBackground(new SyncChatJob(message.getChat_id()));
          }
        }
        // Incoming messages are stored unread, with status 0 and the notification's time.
        message.set_status(0);
        message.setUpdated_at(this.getUpdated_at());
        message.setRead(false);
        success = message.save(true);
        if (success) {
          ChattyEventBus.post(new MessageEvent(MessageEvent.NEW_MESSAGE, message));
        }
        // Acknowledged whether or not the save worked, unlike NEW_MESSAGE above.
        ChattyEventBus.post(new NotificationEvent(NotificationEvent.ACKNOWLEDGE, this.getK()));
      } else if (this.getT() == CHAT) {
        // The chat is fetched through ChatApi by the id in d rather than built from the payload.
        ChatApi chatApi = new ChatApi(LifeCycleConsts.getContext());
        Chat chat = chatApi.getChat((String) this.getD().get("chat_id"));
        success = chat.save(true);
        if (success) {
          ChattyEventBus.post(new ChatEvent(ChatEvent.UPDATE, chat));
        }
        ChattyEventBus.post(new NotificationEvent(NotificationEvent.ACKNOWLEDGE, this.getK()));
      } else if (this.getT() == STATUS_QUOTE) {
        Gson gson = new Gson();
        String userToJson = gson.toJson(this.getD());
        User user = gson.fromJson(userToJson, User.class);
        // Taken from the payload: the user built by Gson has no DAO session to resolve it.
        Quote quote = gson.fromJson(gson.toJson(this.getD().get("quote")), Quote.class);
        // User and quote are stored only when the payload's user is the logged-in user; for anyone
        // else the notification is still acknowledged but nothing is saved.
        if (user.getUser_id().equals(Login.getLoggedInUser(LifeCycleConsts.getContext()).getUser_id())) {
          BLog.d("Saving users by the data of notification STATUS_QUOTE.");
          user.save(true);
          quote.save(true);
        }
        ChattyEventBus.post(new NotificationEvent(NotificationEvent.ACKNOWLEDGE, this.getK()));
      }
    }
    return success;
  }

  @Override
  public void remove() {
  }

  public Map<String, Object> getD() {
    return d;
  }

  public void setD(Map<String, Object> data) {
    this.d = data;
  }
}
