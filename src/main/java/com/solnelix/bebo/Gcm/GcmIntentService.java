/*
 * Handles GCM pushes handed over by a wakeful broadcast receiver. For a message-type intent with
 * extras, it builds a GcmHolder. When the push targets the logged-in user, it posts a GcmEvent on
 * the event bus. If no subscriber takes that event, the bus delivers a NoSubscriberEvent back to
 * this service. The service then saves the payload and shows a notification, following the sound,
 * vibrate and luv-push settings stored as JSON in shared preferences. Message texts collect in a
 * static list shared across intents and are shown as inbox lines until clear() empties it.
 */
package com.solnelix.bebo.Gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.GcmEvent;
import com.solnelix.bebo.Jobs.SyncNotificationsJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.NotificationModel;
import com.solnelix.bebo.Models.SettingsModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.BLog;

import de.greenrobot.event.NoSubscriberEvent;

import java.util.ArrayList;
import java.util.List;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = GcmIntentService.class.getName();
    private static final int NOTIFICATION_MAX_LINES = 5;
    /**
     * Static, so the list lives as long as the process and grows by one per shown message with
     * text. Only clear() empties it.
     */
    private static final List<String> mNotificationText = new ArrayList<String>();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                parseNotification(extras);
            }

        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void parseNotification(Bundle extras) {
        // onEvent reads preferences through LifeCycleConsts.getContext(), so the shared context is
        // set before the event is posted.
        LifeCycleConsts.setContext(getApplicationContext());
        Login login = Login.getLoggedInUser(this);
        // With no logged-in user, the push is dropped without any notification.
        if (login != null) {
            String logged_in_user = login.getUser_id();
            GcmHolder holder = new GcmHolder(extras);
            // if the gcm notified is not for the user that is currently logged in lets not notify him about it.
            if (holder.getUser_id() != null && logged_in_user != null && holder.getUser_id().equals(logged_in_user)) {
                // handle messages
                ChattyEventBus.register(this);
                // Because this service registered just before, a GcmEvent with no other subscriber
                // comes back as a NoSubscriberEvent to onEvent below. When a screen does
                // subscribe, no system notification is built.
                ChattyEventBus.post(new GcmEvent(GcmEvent.GCM_MESSAGE, holder));
                // post delivers before it returns; when a screen took the event, onEvent did not run.
                ChattyEventBus.unregister(this);
            }
        }
    }

    /**
     * Empties the shared inbox lines, so the count on the next notification starts again at one.
     */
    public static void clear() {
        mNotificationText.clear();
    }

    /**
     * The event bus calls this by its method name and parameter type. It acts only when the
     * unhandled event was a GcmEvent.
     */
    public void onEvent(NoSubscriberEvent event) {
        if (event.originalEvent instanceof GcmEvent) {
            ChattyEventBus.unregister(GcmIntentService.this);
            try {

                GcmEvent gcmEvent = (GcmEvent) event.originalEvent;
                GcmHolder holder = gcmEvent.getHolder();

                SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());
                String settings_json = preferenceManager.getString(AppConsts.SETTINGS_PREFERENCES, "");
                Gson gson = new Gson();
                SettingsModel settings = gson.fromJson(settings_json, SettingsModel.class);
                // Nothing saved yet parses to null; a setting never saved counts as on, as the
                // server's defaults are.
                if (settings == null) {
                    settings = new SettingsModel();
                }
                // Only a stored false turns a setting off. For example, a missing key gives null,
                // and !FALSE.equals(null) is true, so the setting stays on.
                boolean chat_sound_enabled = !Boolean.FALSE.equals(settings.get(AppConsts.SETTING_CHAT_SOUND));
                boolean chat_vibrate_enabled = !Boolean.FALSE.equals(settings.get(AppConsts.SETTING_CHAT_VIBRATE));
                boolean group_chat_sound_enabled = !Boolean.FALSE.equals(settings.get(AppConsts.SETTING_GROUP_SOUND));
                boolean group_chat_vibrate_enabled = !Boolean.FALSE.equals(settings.get(AppConsts.SETTING_GROUP_VIBRATE));
                boolean luv_push_enabled = !Boolean.FALSE.equals(settings.get(AppConsts.SETTING_LUV_PUSHES));

                String chatId = null;
                boolean isLuvPush = false;
                boolean isGroupChat = false;
                boolean isNormalChat = false;
                NotificationModel notificationModel = holder.getNotification();
                if (notificationModel != null) {
                    // Save the notification to the db
                    notificationModel.save();

                    // Without a chat_id, all three kind flags stay false. The notification then
                    // gets neither vibration nor a custom sound, and a sync job is queued.
                    if (notificationModel.getD() != null && notificationModel.getD().containsKey("chat_id")) {
                        chatId = (String) notificationModel.getD().get("chat_id");
                        Chat chat = ChattyDao.getInstance().getChatDao().load(chatId);
                        // More than two members counts as a group chat, otherwise (or when the chat
                        // is not stored yet) as a one-to-one chat.
                        if (chat != null && chat.getUser_ids().size() > 2) {
                            isGroupChat = true;
                        } else {
                            isGroupChat = false;
                        }
                        // Compared as text: the parsed number 7 reads "7.0"; a missing type is no luv push.
                        isLuvPush = "7.0".equals(String.valueOf(notificationModel.getD().get("t")));
                        if (!isGroupChat) {
                            isNormalChat = true;
                        } else {
                            isNormalChat = false;
                        }
                    }
                }

                // If its a luv push and they don't want to be notified it about it lets not notify them.
                if (!isLuvPush || luv_push_enabled) {

                    if (chatId == null) {
                        // Sync notifications
                        BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncNotificationsJob());
                    }

                    Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                    mIntent.setAction(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    if (chatId != null) {
                        mIntent.putExtra("chat_id", chatId);
                    }
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent,
                    // so tapping opens the most recent chat_id.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);


                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(getApplicationContext())
                                    .setTicker(holder.getTitle())
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setLargeIcon(largeIcon)
                                    .setContentIntent(pendingIntent);
                    mBuilder.setAutoCancel(true);
                    int defaults = Notification.FLAG_AUTO_CANCEL;
                    defaults |= Notification.DEFAULT_LIGHTS;

                    // only vibrate when enabled for this kind of chat
                    if ((chat_vibrate_enabled && isNormalChat) || (group_chat_vibrate_enabled && isGroupChat)) {
                        defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    mBuilder.setDefaults(defaults);

                    if (holder.getTitle() != null) {
                        mBuilder.setContentTitle(holder.getTitle());
                    }

                    if (holder.getMessage() != null) {
                        mBuilder.setContentText(holder.getMessage());
                        // Only pushes that carry text are counted and listed.
                        mNotificationText.add(holder.getMessage());
                    }

                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    int NOTIFICATION_SIZE = mNotificationText.size();
                    // The loop walks from the end of the list. For example, with 7 texts, i runs 1
                    // to 5 and reads indexes 6, 5, 4, 3 and 2, newest first.
                    for (int i = 1; i <= NOTIFICATION_SIZE && i <= NOTIFICATION_MAX_LINES; i++) {
                        // grab the last 5 unread
                        inboxStyle.addLine(mNotificationText.get(NOTIFICATION_SIZE - i));
                    }

                    if (NOTIFICATION_SIZE > 0) {
                        // The number shows the whole count, even beyond the five lines listed. The
                        // summary text appears only from two messages on.
                        mBuilder.setNumber(NOTIFICATION_SIZE);
                        if (NOTIFICATION_SIZE > 1) {
                            inboxStyle.setSummaryText(NOTIFICATION_SIZE + " new messages");
                        }
                    }
                    mBuilder.setStyle(inboxStyle);

                    Notification notification;

                    if (holder.getLargeImage() != null) {
                        // The big-picture style replaces the inbox style on the same builder.
                        notification = new NotificationCompat.BigPictureStyle(mBuilder)
                                .bigPicture(holder.getLargeImage())
                                .setSummaryText(holder.getMessage())
                                .build();

                    } else {
                        notification = mBuilder.build();
                    }

                    // use the sound named in the push, or the default app sound
                    if ((chat_sound_enabled && isNormalChat) || (group_chat_sound_enabled && isGroupChat)) {
                        // This is the app's built-in fallback sound.
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bebo_boing);
                        Uri soundUri = null;
                        if (holder.getSound() != null && holder.getSound().length() > 0) {
                            // Strips only the last extension, so "ding.mp3" becomes "ding" and
                            // "ding" stays unchanged. The name is then looked up under raw.
                            String fileName = holder.getSound().replaceFirst("\\.[^.]*$", "");
                            soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + fileName);
                        }
                        // Sound is set on the built notification. When neither sound condition
                        // holds, DEFAULT_SOUND is never added, so the notification stays silent.
                        notification.sound = soundUri != null ? soundUri : uri;
                    }

                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The collapse key becomes the id, so pushes sharing a key replace one
                    // another, and a missing key gives id 0.
                    mNotificationManager.notify(holder.getCollapse_key(), notification);
                }
            } catch (Exception e) {
                // Any failure is logged, and no notification is shown for that push.
                BLog.get().Log(e);
            }
        }
    }
}
