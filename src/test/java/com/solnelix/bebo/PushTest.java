/*
 * Drives the app against the stub server to check device registration at start-up, push handling
 * and delivery of analytics events. Each test first signs up two accounts and a chat between them
 * on the server. It then starts the activity logged in as one of them, usually waiting until the
 * chat and settings are stored locally. Pushes are simulated by broadcasting a GCM receive intent
 * built from the server's last note for a user, then running the service the receiver starts.
 * Outcomes are read from the shadow notification manager, the local DAOs and the server store,
 * whose collections are read under its lock.
 */
package com.solnelix.bebo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solnelix.bebo.Gcm.GcmIntentService;
import com.solnelix.bebo.Screens.MessageScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J59 device registration, J60 push to notification, J63 analytics flush, J70 start-up services. */
public class PushTest extends AppTest {

    /**
     * All three are filled by meAndFriendWithAChat, which every test calls before starting the
     * activity.
     */
    private Store.Account me;
    private Store.Account friend;
    private String chatId;

    @Test
    public void aLoggedInStartRegistersTheDeviceOnTheServer() throws Exception {
        // Only this test installs the fake Play services packages, and it must do so before
        // startLoggedIn so they exist when the app starts.
        installPlayServices();
        meAndFriendWithAChat();
        MainActivity activity = startLoggedIn(me);
        final DeviceDao devices = ChattyDao.getInstance().getDeviceDao();
        waitFor("device synced", new Callable<Boolean>() {
            public Boolean call() {
                // Integer.valueOf(0).equals tolerates a null status, which keeps the wait going
                // instead of throwing.
                return devices.count() == 1 && Integer.valueOf(0).equals(devices.loadAll().get(0).get_status());
            }
        });
        // device() returns null when the server holds no device for me, so the next line would
        // then fail with a NullPointerException rather than an assertion.
        JsonObject device = device();
        assertEquals(devices.loadAll().get(0).getToken(), device.get("token").getAsString());
        assertEquals("android", device.get("device_type").getAsString());
        // The details are the manufacturer and model joined by one space, then lower-cased.
        assertEquals((Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(), device.get("device_details").getAsString());
        // J70: HockeyApp's update check could not reach its service, so no update screen was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPushForAKnownChatWhilePausedPostsANotificationThatOpensTheChat() throws Exception {
        meAndFriendWithAChat();
        MainActivity activity = startSynced();
        // The app is paused before the push, so it is in the background; compare the open-app test
        // below, where no notification is posted.
        controller.pause();
        // friend is the sender, so the server stores the note for me, which push(me.user_id) then
        // delivers.
        server.store.sendMessage(friend, chatId, message("hi there"));

        push(me.user_id);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The sound must be the app's own raw resource, addressed by package name and resource id.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.bebo_boing,
                String.valueOf(notifications.get(0).sound));
        // The saved intent is what tapping the notification would deliver back to the activity.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(chatId, open.getStringExtra("chat_id"));

        // Passing that intent through newIntent and resume stands in for the tap. The app must
        // then show the message screen and have cleared every notification it posted.
        controller.newIntent(open).resume();
        idle();
        assertEquals(MessageScreen.class.getName(), activity.getCurrentScreen().getName());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aPushBeforeSettingsAndTheChatAreStoredStillNotifies() throws Exception {
        meAndFriendWithAChat();
        MainActivity activity = startSynced();
        controller.pause();
        // The stored settings and the local chat row are both removed after the sync, so the push
        // path runs without either and must still post exactly one notification.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(AppConsts.SETTINGS_PREFERENCES).commit();
        ChattyDao.getInstance().getChatDao().deleteByKey(chatId);
        server.store.sendMessage(friend, chatId, message("a new chat"));

        push(me.user_id);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void aPushTakenByTheOpenAppLeavesNoServiceOnTheBus() throws Exception {
        meAndFriendWithAChat();
        MainActivity activity = startSynced();
        server.store.sendMessage(friend, chatId, message("while open"));

        // The activity is not paused here, so the open app takes the push and nothing reaches the
        // notification manager.
        push(me.user_id);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        // After the foreground push has been handled, the default bus must carry no subscriber for
        // NoSubscriberEvent.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(NoSubscriberEvent.class));
    }

    @Test
    public void aPushForAnotherUserPostsNone() throws Exception {
        meAndFriendWithAChat();
        MainActivity activity = startSynced();
        controller.pause();
        server.store.sendMessage(me, chatId, message("to my friend"));

        push(friend.user_id);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void leavingTheAppAfterSomeClicksDeliversThoseEventsToTheServer() {
        meAndFriendWithAChat();
        MainActivity activity = startSynced();
        // The list may not be filled yet and can hold rows that are not chats, so the test waits
        // for the first Chat row rather than using position 0.
        final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
        waitFor("the chat row", new Callable<Boolean>() {
            public Boolean call() {
                return chatRow(list) >= 0;
            }
        });
        int row = chatRow(list);
        // The row index serves as both the position and the id of the click.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        // The events are expected on the server only after the activity is paused, which the wait
        // below checks.
        controller.pause();
        waitFor("click delivered", new Callable<Boolean>() {
            public Boolean call() {
                return event("click", "HOME", "chat") && event("screen", "enter", "message");
            }
        });
        // The home screen's enter event, from when the chat list was first shown, must have
        // reached the server as well.
        assertTrue(event("screen", "enter", "home"));
    }

    private void meAndFriendWithAChat() {
        friend = signUpOnServer(uniqueName("pushfriend"), null, null);
        me = signUpOnServer(uniqueName("pushme"), null, null);
        // friend is signed up before me; chatId is the first result of a chat created by me with
        // friend's id as the only listed member.
        JsonObject chat = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(new JsonPrimitive(friend.user_id));
        chat.add("user_ids", ids);
        chatId = server.store.createChat(me, chat).getAsJsonArray("results").get(0).getAsJsonObject()
                .get("chat_id").getAsString();
    }

    private static int chatRow(ListView list) {
        // Returns the first adapter position holding a Chat, or -1 when none does, e.g. while the
        // adapter is still empty.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Chat) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Push tests need the chat row and the settings preference stored before they act;
     * aPushBeforeSettingsAndTheChatAreStoredStillNotifies removes both after this returns.
     */
    private MainActivity startSynced() {
        MainActivity activity = startLoggedIn(me);
        waitFor("chat and settings synced", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getChatDao().load(chatId) != null
                        && PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .contains(AppConsts.SETTINGS_PREFERENCES);
            }
        });
        return activity;
    }

    private static JsonObject message(String text) {
        JsonObject b = new JsonObject();
        b.addProperty("message", text);
        return b;
    }

    /** Delivers the server's newest notification for the user as GCM would, and runs the service it starts. */
    private void push(String userId) throws Exception {
        // Keeps the last note the map's values yield, so with several notes only that one is
        // pushed.
        Store.Note note = null;
        for (Store.Note n : server.store.notes.get(userId).values()) {
            note = n;
        }
        // The extras mirror a GCM payload; the note itself travels as JSON under data, serialized
        // with the store's own Gson.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        gcm.putExtra("user_id", userId);
        gcm.putExtra("title", "bebo");
        gcm.putExtra("message", "new message");
        gcm.putExtra("collapse_key", "1");
        gcm.putExtra("data", server.store.gson.toJson(note));
        // The GCM service that sends the broadcast holds the permission the receiver requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // Cleared so that the started service peeked below can only be one that this broadcast
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(gcm, null);
        // Idling lets the receiver run. It must have started GcmIntentService, and
        // runStartedServices plus a second idle let that service and anything it posts finish
        // before the caller inspects notifications.
        idle();
        assertEquals(GcmIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        runStartedServices();
        idle();
    }

    private JsonObject device() {
        // The store is read under its own lock because the stub server changes it from its own
        // threads; the first device whose user_id is mine is returned.
        synchronized (server.store) {
            for (JsonObject device : server.store.devices.values()) {
                if (device.get("user_id").getAsString().equals(me.user_id)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * True when any stored event of mine matches category, label and action exactly; e.g.
     * event("click", "HOME", "chat") needs the label in upper case.
     */
    private boolean event(String category, String label, String action) {
        synchronized (server.store) {
            for (JsonObject e : server.store.events) {
                if (e.get("user_id").getAsString().equals(me.user_id) && e.get("category").getAsString().equals(category)
                        && e.get("label").getAsString().equals(label) && e.get("action").getAsString().equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Installs Google Play services and the Play Store, signed with the certificate the served library accepts. */
    private static void installPlayServices() throws Exception {
        // The private array and method are made accessible by reflection, and the bytes of the
        // array's first element become the Signature. If any of these names cannot be found, the
        // lookup throws and the test fails before any app code runs.
        Class<?> certs = Class.forName("com.google.android.gms.common.zzd$zzd");
        Field known = certs.getDeclaredField("zzafK");
        known.setAccessible(true);
        Object cert = ((Object[]) known.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(cert));
        // Both package names get the same signature, version code and an enabled ApplicationInfo,
        // differing only in the name.
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The version code is the library's own constant, so the installed package is not
            // older than the one the library was built against.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Play services alone: Facebook's look-up of the advertising id finds no such service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
