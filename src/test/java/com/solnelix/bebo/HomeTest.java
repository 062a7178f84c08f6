/*
 * Drives the home screen of MainActivity under Robolectric against the stub server. Each test
 * creates accounts, chats, messages or quotes directly in the server's store, then starts the app
 * logged in as one account. It then reads adapter rows or clicks views, menu items and dialog
 * buttons. The chat list mixes chats, system messages and search results, so the helpers locate
 * rows by item class and render them through the adapter. Syncs, jobs and image loads are awaited
 * with waitFor polls. The activity and list fields must be set by home() or homeWithMyUserStored()
 * before any row helper runs.
 */
package com.solnelix.bebo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.Adapters.ChatAdapter;
import com.solnelix.bebo.Apps.ContactsApp;
import com.solnelix.bebo.Apps.CreateGroupApp;
import com.solnelix.bebo.Apps.EditProfileApp;
import com.solnelix.bebo.Apps.SocialContactsApp;
import com.solnelix.bebo.Apps.WebApp;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.QuoteEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Models.SearchResultUserModel;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.Screens.SplashScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the home screen's chat list, search, status quote, menu and log out, against the stub server. */
public class HomeTest extends AppTest {

    /**
     * A base-36 suffix of nanoTime modulo 10^9, at most six characters because 36^6 exceeds 10^9.
     * It is appended to usernames and display names so this test's accounts match no others.
     */
    private final String tag = Long.toString(System.nanoTime() % 1000000000L, 36);
    /**
     * Set by each test before home(), which starts the app as this account.
     */
    private Store.Account me;
    private MainActivity activity;
    private ListView list;

    @Test
    public void chatListShowsBothChatsNewestFirstWithTheirUnreadCounts() {
        // Carol's message was sent last, so her chat comes first. Each friend sent one message, so
        // the unread badge reads 1.
        twoChatsThenHome();
        assertEquals(2, chatNames().size());
        assertEquals("Carol " + tag, chatNames().get(0));
        assertEquals("Bob " + tag, chatNames().get(1));
        assertEquals("1", ((TextView) chatRow(0).findViewById(R.id.unreadCount)).getText().toString());
        assertEquals(View.VISIBLE, chatRow(0).findViewById(R.id.unreadCount).getVisibility());
        // Carol has a status and Bob none: Carol's row recycled for Bob keeps none of it.
        View row = chatRow(0);
        assertEquals("Carol's status", ((TextView) row.findViewById(R.id.quote_text)).getText().toString());
        ((ImageView) row.findViewById(R.id.friend_pic)).setImageDrawable(new ColorDrawable(Color.RED));
        // Passing the row as convertView makes the adapter reuse it, as it does while scrolling.
        View recycled = list.getAdapter().getView(chatPosition(1), row, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.quote_text).getVisibility());
        assertNull(((ImageView) recycled.findViewById(R.id.friend_pic)).getDrawable());
        // The wait needs exactly one stored copy of the message. A duplicate row would keep the
        // count at 2, and the wait would not end.
        waitFor("the notified message stored", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getMessageDao().queryBuilder()
                        .where(MessageDao.Properties.Message.eq("hi from Carol")).count() == 1;
            }
        });
    }

    @Test
    public void homeShowsTheSyncedUserAndItsLuvAndTheLuvBoxOpensTheLuvApp() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        home();
        final TextView luv = (TextView) activity.findViewById(R.id.home_luv_count);
        // The luv label is read only after the luv game row is stored. The expected value is the
        // stub store's START_LUV constant.
        waitFor("user and luv game synced", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getGameDao().load("luv") != null;
            }
        });
        assertEquals(String.valueOf(Store.START_LUV), luv.getText().toString());
        assertEquals("ann" + tag, ((TextView) activity.findViewById(R.id.home_username)).getText().toString());
        // Tapping the luv image should make the current app a WebApp whose tag bundle names "luv".
        click(activity.findViewById(R.id.home_luv_img));
        assertTrue(MainActivity.getApp() instanceof WebApp);
        assertEquals("luv", ((Bundle) MainActivity.getApp().getTag()).getString("web_app_name"));
    }

    @Test
    public void tappingTheSystemMessageOpensItsLink() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        home();
        // The start's user sync reloads home before it stores the system rows; the next resume shows them.
        waitFor("the stored system message", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getSystemMessageDao().count() == 1;
            }
        });
        controller.pause().resume();
        // The banner may reach the adapter after the resume returns, so the count is polled.
        waitFor("the find-friends banner", new Callable<Boolean>() {
            public Boolean call() {
                return positions(SystemMessage.class).size() == 1;
            }
        });
        int position = positions(SystemMessage.class).get(0);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("Find your friends", ((TextView) row.findViewById(R.id.headline)).getText().toString());
        // The click goes through the list's item listener, and idle() lets the app switch run
        // before it is checked.
        list.performItemClick(row, position, 0);
        idle();
        assertTrue(MainActivity.getApp() instanceof ContactsApp);
    }

    @Test
    public void menuItemsOpenTheirAppsAndInviteSendsTheInviteSms() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        home();
        // Each menu click replaces the current app, so each assertion checks the app opened by the
        // click just before it.
        clickHomeMenuItem(R.id.menu_new_create_group);
        assertTrue(MainActivity.getApp() instanceof CreateGroupApp);
        clickHomeMenuItem(R.id.menu_new_find_friends);
        assertTrue(MainActivity.getApp() instanceof SocialContactsApp);
        clickHomeMenuItem(R.id.menu_new_my_profile);
        assertTrue(MainActivity.getApp() instanceof EditProfileApp);
        clickHomeMenuItem(R.id.menu_new_settings);
        // Settings opens as a web app, told apart by the "web_app_name" in its tag bundle.
        assertEquals("settings", ((Bundle) MainActivity.getApp().getTag()).getString("web_app_name"));
        click(activity.findViewById(R.id.home_clothes_btn));
        assertTrue(MainActivity.getApp() instanceof EditProfileApp);
        clickHomeMenuItem(R.id.menu_new_invite);
        // Invite opens no app. It starts an ACTION_VIEW intent on "sms:" whose body carries "@"
        // plus the username.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("@ann" + tag));
    }

    @Test
    public void tappingAChatOpensItsMessageScreen() {
        twoChatsThenHome();
        View row = chatRow(0);
        // Chat ids come from the ChatHolder that the adapter keeps in each row's tag.
        String chat_id = ((ChatAdapter.ChatHolder) row.getTag()).getChat().getChat_id();
        String other = ((ChatAdapter.ChatHolder) chatRow(1).getTag()).getChat().getChat_id();
        list.performItemClick(row, chatPosition(0), 0);
        idle();
        assertTrue(activity.getCurrentScreen() instanceof MessageScreen);
        MessageScreen first = (MessageScreen) activity.getCurrentScreen();
        assertEquals(chat_id, first.getChat_id());
        // Back on the first screen after the other chat was opened, the first chat shows again.
        AppFlow.get(activity).replaceTo(new MessageScreen(other));
        idle();
        AppFlow.get(activity).replaceTo(first);
        idle();
        // After switching to the other chat and back, the active chat id must return to the first
        // chat instead of keeping the other one.
        assertEquals(chat_id, MainActivity.getActive_chat_id());
    }

    @Test
    public void longPressAndRemoveDropsTheChatRow() {
        twoChatsThenHome();
        View row = chatRow(1);
        // The long-click listener is called directly on the second chat, Bob's older one, which
        // should open a remove confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row, chatPosition(1), 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_remove_chat), shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The row count is polled, not asserted at once, after the positive button confirms the
        // removal.
        waitFor("one chat left", new Callable<Boolean>() {
            public Boolean call() {
                return chatNames().size() == 1;
            }
        });
        assertEquals("Carol " + tag, chatNames().get(0));
    }

    @Test
    public void menuAddFriendByUsernameAddsTheNewChatAndAnUnknownNameChangesNothing() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        signUpOnServer("dave" + tag, "Dave", tag);
        home();
        // waitForQueuedJobs lets any job queued for the unknown name finish first, so the zero
        // count is not just work still pending.
        addFriend("nobody" + tag);
        waitForQueuedJobs();
        assertEquals(0, chatNames().size());

        // The name is typed with a capital D while the account is lower-case, so the chat appears
        // only if the lookup ignores case.
        addFriend("Dave" + tag);
        waitFor("the new chat row", new Callable<Boolean>() {
            public Boolean call() {
                return chatNames().size() == 1;
            }
        });
        assertEquals("Dave " + tag, chatNames().get(0));
    }

    @Test
    public void searchingPartOfAUsernameListsTheMatch() throws Exception {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        signUpOnServer("erin" + tag, "Erin", tag);
        home();
        // The services the activity started are run and my socket is awaited before the query is
        // typed.
        runStartedServices();
        waitForSocket(me.user_id);
        ((EditText) activity.findViewById(R.id.search_box)).setText("rin" + tag.substring(0, 3));
        // The query is "rin" plus the tag's first three characters; for tag "k3x9ab" that gives
        // "rink3x". It matches inside "erin" plus the tag but not "ann" plus the tag, so one row
        // is expected. The tag must be at least three characters long.
        waitFor("a search result row", new Callable<Boolean>() {
            public Boolean call() {
                return searchRows().size() == 1;
            }
        });
        View row = searchRows().get(0);
        assertEquals("@erin" + tag, ((TextView) row.findViewById(R.id.search_username)).getText().toString());
        assertEquals("Erin " + tag, ((TextView) row.findViewById(R.id.search_name)).getText().toString());
        // Adding drops the row, and the list hears of it at once.
        row.findViewById(R.id.search_add_btn).performClick();
        // ListView updates its own count only when the adapter notifies it, so a mismatch would
        // mean the row was dropped without notifying.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void editingTheStatusTextPreviewsItAndSavesTheQuoteOnTheServer() throws Exception {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        home();
        runStartedServices();
        waitForSocket(me.user_id);
        final ImageView chatty = (ImageView) activity.findViewById(R.id.home_chatty);
        View quote = activity.findViewById(R.id.home_quote);
        // The first click on the quote box opens its editor, and the second click on the same box
        // saves it.
        click(quote);
        ((EditText) activity.findViewById(R.id.quote_text)).setText("Sunny day " + tag);
        // Typing should render a preview into the home image before anything is saved.
        waitFor("live preview image", new Callable<Boolean>() {
            public Boolean call() {
                // Picasso delivers in batches after a 200 ms delay on the Robolectric clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return chatty.getDrawable() != null;
            }
        });
        click(quote);
        waitFor("quote saved", new Callable<Boolean>() {
            public Boolean call() {
                // The quote id on the account is read under the store's lock, like the test's
                // other reads of the server store.
                synchronized (server.store) {
                    return me.quote_id != null;
                }
            }
        });
        assertEquals("Sunny day " + tag, server.store.quotes.get(me.quote_id).message);
        // The saved quote is checked on the server, and the editor's overlay must be hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
        // The local quote row may be written after the server's, so it is polled on its own.
        waitFor("the quote saved locally", new Callable<Boolean>() {
            public Boolean call() {
                Quote saved = ChattyDao.getInstance().getQuoteDao().load(me.quote_id);
                return saved != null && ("Sunny day " + tag).equals(saved.getMessage());
            }
        });
    }

    @Test
    public void logOutReturnsToTheSplashWithNoLogin() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        home();
        clickHomeMenuItem(R.id.menu_logout);
        // Logout asks for confirmation. Once it is accepted, the splash screen shows and both the
        // logged-in user and the login table are empty.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.getCurrentScreen() instanceof SplashScreen);
        assertNull(Login.getLoggedInUser(activity));
        assertEquals(0, ChattyDao.getInstance().getLoginDao().count());
    }

    @Test
    public void shareFacebookConnectsStoresTheTokenAndSharesTheQuoteImageToTheFacebookApp() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        homeWithMyUserStored();
        postQuote();
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), facebook);
        click(activity.findViewById(R.id.share_facebook));
        // The share intent is polled because it is started only after an asynchronous step.
        Intent share = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertNotNull(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Sent with Bebo by @ann" + tag, share.getStringExtra(Intent.EXTRA_TEXT));
        // Only the "fb_" prefix of the token stored on the server is checked, not its value.
        waitFor("the Facebook token on the server", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server.store) {
                    return me.token_fb != null && me.token_fb.startsWith("fb_");
                }
            }
        });
    }

    @Test
    public void shareTwitterWhenConnectedOpensTheTweetComposerWithTheQuoteImage() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        // A token and secret are set on the account before start, so the app treats the user as
        // already connected.
        me.token_tw = new JsonParser().parse("{\"token\":\"t\",\"secret\":\"s\"}");
        homeWithMyUserStored();
        postQuote();
        click(activity.findViewById(R.id.share_twitter));
        Intent tweet = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertNotNull(tweet.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Sent with Bebo by @ann" + tag, tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts the app on home, logged in as me. */
    private void home() {
        activity = startLoggedIn(me);
        list = (ListView) activity.findViewById(R.id.chat_list_view);
    }

    /** Starts the app on home with my user row stored first, as a sign-in leaves it, so home reads my flags. */
    private void homeWithMyUserStored() {
        // The login row is inserted and getUser() is called before start(), so that home has my
        // user row when it first reads it.
        ChattyDao.getInstance(RuntimeEnvironment.getApplication()).getLoginDao()
                .insert(new Login(me.user_id, tokenOf(me), false, 0));
        new UserApi(RuntimeEnvironment.getApplication()).getUser();
        activity = start();
        list = (ListView) activity.findViewById(R.id.chat_list_view);
    }

    /** Bob's chat gets its message first, then Carol's: one unread each. */
    private void twoChatsThenHome() {
        me = signUpOnServer("ann" + tag, "Ann", tag);
        for (String name : new String[]{"Bob", "Carol"}) {
            Store.Account friend = signUpOnServer(name.toLowerCase() + tag, name, tag);
            if (name.equals("Carol")) {
                JsonObject status = new JsonObject();
                status.addProperty("message", "Carol's status");
                server.store.quote(friend, status);
            }
            JsonObject chat = new JsonObject();
            JsonArray names = new JsonArray();
            names.add(new JsonPrimitive(friend.username));
            chat.add("usernames", names);
            // createChat answers with a "results" array, and the new chat's id is in its first
            // element.
            String chat_id = server.store.createChat(me, chat).getAsJsonArray("results").get(0)
                    .getAsJsonObject().get("chat_id").getAsString();
            JsonObject message = new JsonObject();
            message.addProperty("message", "hi from " + name);
            server.store.sendMessage(friend, chat_id, message);
        }
        home();
        waitFor("two chat rows", new Callable<Boolean>() {
            public Boolean call() {
                return chatNames().size() == 2;
            }
        });
    }

    /**
     * Once the start-up user sync is through (its user would replace home's), posts a status through the quote box
     * and waits until home, registered first, has taken the new quote.
     */
    private void postQuote() {
        waitFor("the start-up user sync", new Callable<Boolean>() {
            public Boolean call() {
                // Any stored system message marks the start-up sync as done, since that sync is
                // what stores them.
                return ChattyDao.getInstance().getSystemMessageDao().count() > 0;
            }
        });
        final QuotePosted posted = new QuotePosted();
        // The subscriber is registered before the clicks, so the UPDATE event cannot fire before
        // it is listening.
        ChattyEventBus.register(posted);
        View quote = activity.findViewById(R.id.home_quote);
        click(quote);
        ((EditText) activity.findViewById(R.id.quote_text)).setText("Sunny day " + tag);
        click(quote);
        waitFor("the posted quote handed to home", new Callable<Boolean>() {
            public Boolean call() {
                return posted.quote != null;
            }
        });
    }

    /**
     * Event-bus subscriber that keeps the quote from the latest UPDATE event. The field is
     * volatile so that a write from a bus thread is seen by the polling thread.
     */
    public static class QuotePosted {
        volatile Quote quote;

        public void onEvent(QuoteEvent event) {
            if (event.getType() == QuoteEvent.UPDATE) {
                quote = event.getQuote();
            }
        }
    }

    private Intent nextStartedActivity() {
        // A one-element array carries the intent out of the anonymous callable, which can only
        // capture final locals.
        final Intent[] started = new Intent[1];
        waitFor("the share intent", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Returns the adapter indexes whose item is an instance of the given class, in list order. The
     * nth chat's position therefore differs from list index n whenever other row types come first.
     */
    private List<Integer> positions(Class<?> type) {
        List<Integer> found = new ArrayList<Integer>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                found.add(i);
            }
        }
        return found;
    }

    private int chatPosition(int n) {
        return positions(Chat.class).get(n);
    }

    private View chatRow(int n) {
        // Renders a fresh row, with no convertView, for the nth chat.
        return list.getAdapter().getView(chatPosition(n), null, list);
    }

    /**
     * Each call re-renders the rows, so inside a poll it reflects the adapter's current data.
     */
    private List<String> chatNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < positions(Chat.class).size(); i++) {
            names.add(((TextView) chatRow(i).findViewById(R.id.friend_name)).getText().toString());
        }
        return names;
    }

    private List<View> searchRows() {
        List<View> rows = new ArrayList<View>();
        for (int i : positions(SearchResultUserModel.class)) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private void addFriend(String username) {
        clickHomeMenuItem(R.id.menu_new_add_friend);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(1)).setText(username);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
