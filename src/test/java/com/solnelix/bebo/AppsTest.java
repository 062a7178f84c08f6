package com.solnelix.bebo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solnelix.bebo.Adapters.ChatAdapter;
import com.solnelix.bebo.Adapters.GroupUsersAdapter;
import com.solnelix.bebo.Apps.PhoneApp;
import com.solnelix.bebo.Jobs.BlockUserJob;
import com.solnelix.bebo.Apps.SocialContactsApp;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.Utils.BeboMisc;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.ViewControllers.MessageViewController;
import com.solnelix.bebo.Views.NativeAppView;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the apps opened over the screens (profile, block, groups, find friends, social connect, rate). */
public class AppsTest extends AppTest {

    /**
     * Set by signIn; text, openProfile and the test bodies look their views up in this activity.
     */
    private MainActivity activity;
    /**
     * The signed-in account; friends() creates chats with it as the creator, so it must be
     * assigned before friends is called.
     */
    private Store.Account me;

    @Test
    public void profileFromASearchResultShowsTheUserAndAddFriendOpensAChat() throws Exception {
        // Both names are given so the profile's full-name field can be checked as first and last
        // name joined by one space.
        final Store.Account ann = signUpOnServer(uniqueName("apps"), "Ann", "Lee");
        JsonObject status = new JsonObject();
        status.addProperty("message", "Ann's status");
        // Gives the account a status on the server; the later wait on the spinner relies on the
        // profile loading that status's image.
        server.store.quote(ann, status);
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        signIn();
        // Runs the services the app queued at start, then waits until the server holds my open
        // websocket before the search begins.
        runStartedServices();
        waitForSocket(me.user_id);
        final EditText search = (EditText) activity.findViewById(R.id.search_box);
        final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
        // Setting the text starts the search; results come back asynchronously, so the wait polls
        // for a row whose tag is a search-user holder.
        search.setText(ann.username);
        waitFor("search result", new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(list, ChatAdapter.SearchUserHolder.class) >= 0;
            }
        });

        int row = rowOf(list, ChatAdapter.SearchUserHolder.class);
        // getChildAt takes an index among the visible children, hence the subtraction: adapter row
        // 5 with first visible position 3 is child 2. The row is passed as both position and id.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        waitFor("profile name", new Callable<Boolean>() {
            public Boolean call() {
                TextView name = (TextView) activity.findViewById(R.id.user_profile_name);
                // The name view may not exist until the profile panel is inflated, hence the null
                // check; the header shows the username after an @.
                return name != null && name.getText().toString().equals("@" + ann.username);
            }
        });
        assertEquals("Ann Lee", text(R.id.user_profile_full_name));
        waitFor("the spinner hidden once the status image is in", new Callable<Boolean>() {
            public Boolean call() {
                // Picasso delivers in batches after a 200 ms delay on the Robolectric clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return inApp(R.id.spinner).getVisibility() == View.INVISIBLE;
            }
        });
        Button add = (Button) activity.findViewById(R.id.add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());

        click(add);
        waitForScreen(MessageViewController.class);
        // Adding a friend closes the panel, so getApp returns null, and the current screen is the
        // new chat.
        assertEquals(null, MainActivity.getApp());
        // The chat id comes from the message screen and is looked up in the server's chat map;
        // both accounts must be its members.
        Store.Chat chat = server.store.chats.get(((MessageScreen) activity.getCurrentScreen()).getChat_id());
        assertTrue(chat.user_ids.contains(ann.user_id) && chat.user_ids.contains(me.user_id));
    }

    /** Me and Ann are friends; I am signed in and our chat is synced. */
    private Store.Account signedInWithAChatWithAnn() {
        final Store.Account ann = signUpOnServer(uniqueName("apps"), "Ann", null);
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        // The direct chat is made on the server before sign-in so the app picks it up when it
        // syncs at login.
        friends(ann);
        signIn();
        waitFor("chat synced", new Callable<Boolean>() {
            public Boolean call() {
                // Chat.findFromIds returns null until the local chat of the two users has been
                // written.
                return Chat.findFromIds(me.user_id, ann.user_id) != null;
            }
        });
        return ann;
    }

    @Test
    public void blockRemovesTheChatAndUnblockClearsItOnTheServer() {
        final Store.Account ann = signedInWithAChatWithAnn();
        // openProfile waits for the block button to be visible; while the user is not blocked it
        // reads Block.
        Button block = openProfile(ann, R.id.block);
        assertEquals("Block", block.getText().toString());
        click(block);
        waitFor("blocked", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold: the local chat is gone and my blocked list on the
                // server contains the other user.
                return Chat.findFromIds(me.user_id, ann.user_id) == null && server.store.users.get(me.user_id).blocked.contains(ann.user_id);
            }
        });
        assertEquals(null, MainActivity.getApp());
        assertEquals(HomeScreen.class, activity.getCurrentScreen().getClass());
        // The block sync queued with the block may run before it; coming back to the app syncs the blocked list again.
        controller.pause().resume();
        waitFor("blocked user synced", new Callable<Boolean>() {
            public Boolean call() {
                // A count of exactly one means the single blocked user reached the local
                // blocked-user table.
                return ChattyDao.getInstance().getBlockedUserDao().count() == 1;
            }
        });

        // Without a chat the card offers add friend; adding again brings the chat back and the button reads Unblock.
        click(openProfile(ann, R.id.add_friend));
        waitForScreen(MessageViewController.class);
        Button unblock = openProfile(ann, R.id.block);
        assertEquals("Unblock", unblock.getText().toString());
        click(unblock);
        // The toast is checked right after the click, before the wait for the server to clear my
        // blocked list.
        assertEquals(ann.username + " has been unblocked", ShadowToast.getTextOfLatestToast());
        waitFor("unblocked", new Callable<Boolean>() {
            public Boolean call() {
                return server.store.users.get(me.user_id).blocked.isEmpty();
            }
        });
    }

    @Test
    public void aBlockWhileTheServerIsDownFailsTheJobAndItsRerunBlocks() throws Throwable {
        final Store.Account ann = signedInWithAChatWithAnn();
        // The job is run directly, so a RetrofitError from the stopped server reaches the test
        // instead of being handled by a job manager.
        BlockUserJob job = new BlockUserJob(ann.user_id);
        StubServer old = server;
        old.stop();
        try {
            job.onRun();
            fail("the failed block ended as a success");
        } catch (RetrofitError expected) {
        } finally {
            // Restarts on the same ports with the old accounts and tokens, so later requests with
            // my stored token still reach a server that knows me.
            restartServer(old);
        }
        // The test expects the local chat already removed even though the server call failed.
        assertNull(Chat.findFromIds(me.user_id, ann.user_id));
        // The second run of the same job, against the restarted server, must record the block
        // there.
        job.onRun();
        assertTrue(server.store.users.get(me.user_id).blocked.contains(ann.user_id));
    }

    @Test
    public void aGroupOfThreeMadeInCreateGroupShowsOnHomeAndTheServer() throws Exception {
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        final Store.Account bob = signUpOnServer(uniqueName("apps"), "Bob", null);
        final Store.Account cat = signUpOnServer(uniqueName("apps"), "Cat", null);
        // Two direct chats, so two friends are expected in the create-group list.
        friends(bob, cat);
        signIn();
        // A friend row for the user itself is not listed.
        Friend self = new Friend(me.user_id);
        self.set_status(0);
        ChattyDao.getInstance().getFriendDao().insert(self);
        clickHomeMenuItem(R.id.menu_new_create_group);
        final ListView friends = (ListView) activity.findViewById(R.id.group_list);
        // Exactly two rows means the two friends are listed and the self row inserted above is
        // left out.
        waitFor("friends listed", new Callable<Boolean>() {
            public Boolean call() {
                return friends.getChildCount() == 2;
            }
        });
        // Sending with no group name is refused with a toast, before any friend is picked.
        click(activity.findViewById(R.id.group_send_btn));
        assertEquals("Create a Group Name", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.group_name)).setText("Team");
        for (int i = 0; i < 2; i++) {
            // Picks both friends; index, position and id are the same number here.
            friends.performItemClick(friends.getChildAt(i), i, i);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_send_layout).getVisibility());
        // A member row recycled for a member whose avatar is not here drops the avatar it showed.
        View members = activity.findViewById(R.id.group_users);
        // The members view keeps its adapter in a private field named adapter; it is read by
        // reflection so getView can be called directly.
        Field field = members.getClass().getDeclaredField("adapter");
        field.setAccessible(true);
        GroupUsersAdapter users = (GroupUsersAdapter) field.get(members);
        // A fresh row for member 0 is built and then given a red drawable, standing for the avatar
        // of a previous member.
        View row = users.getView(0, null, (ViewGroup) members);
        ((ImageView) row.findViewById(R.id.group_user_pic)).setImageDrawable(new ColorDrawable(Color.RED));
        // A user with no avatar data; the id is derived from mine so it does not clash with other
        // tests' users.
        User bare = new User("bare" + me.user_id);
        ChattyDao.getInstance().getUserDao().insert(bare);
        users.updateUsers(Collections.singletonList(bare));
        // Passing row as the convertView makes the adapter reuse it; the picture must end with no
        // drawable at all.
        assertNull(((ImageView) users.getView(0, row, (ViewGroup) members).findViewById(R.id.group_user_pic)).getDrawable());
        click(activity.findViewById(R.id.group_send_btn));
        waitFor("group on the server", new Callable<Boolean>() {
            public Boolean call() {
                return group("Team") != null;
            }
        });
        // Three members: me plus the two picked friends.
        assertEquals(3, group("Team").user_ids.size());
        final ListView home = (ListView) activity.findViewById(R.id.chat_list_view);
        waitFor("group on home", new Callable<Boolean>() {
            public Boolean call() {
                // Scans the visible home rows for one whose friend_name reads Team; rows without
                // that view are skipped.
                for (int i = 0; i < home.getChildCount(); i++) {
                    TextView name = (TextView) home.getChildAt(i).findViewById(R.id.friend_name);
                    if (name != null && name.getText().toString().equals("Team")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void contactsUploadsHashedNumbersThenPhoneStoresE164AndRefusesAShortOne() {
        // Registers PhoneBook under the contacts authority, so the app's contact queries get its
        // single contact.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        signIn();
        // Opens the contacts card by link; idle runs the posted work so the card's views exist
        // before the click.
        BeboMisc.openUri("bebo://find_friends/contacts");
        idle();
        // Continue on the contacts card opens the phone-number card.
        click(inApp(R.id.btn_continue));
        assertTrue(MainActivity.getApp() instanceof PhoneApp);
        EditText number = (EditText) activity.findViewById(R.id.phone_number);
        // A five-digit number is refused with a toast and the phone card stays open.
        number.setText("55501");
        click(inApp(R.id.btn_continue));
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getApp() instanceof PhoneApp);

        // The punctuated number is expected on the server in E.164 form, with a plus sign and
        // country code.
        number.setText("(415) 555-0132");
        click(inApp(R.id.btn_continue));
        waitFor("phone and contacts on the server", new Callable<Boolean>() {
            public Boolean call() {
                Store.Account a = server.store.users.get(me.user_id);
                // Contacts are uploaded as SHA-1 hashes of normalized values: the phone number in
                // E.164 form and the email in lower case, although PhoneBook returns it in mixed
                // case.
                return "+14155550132".equals(a.phone) && a.contacts.contains(Misc.stringToSha1("+16502530000"))
                        && a.contacts.contains(Misc.stringToSha1("ann@example.com"));
            }
        });
        // After the upload the social contacts card is shown.
        assertTrue(MainActivity.getApp() instanceof SocialContactsApp);
    }

    @Test
    public void connectingTwitterFacebookAndInstagramStoresTheirTokensAndContinueOpensTheFinalCard() {
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        signIn();
        clickHomeMenuItem(R.id.menu_new_find_friends);
        // Continue stays hidden until a network has been connected.
        assertEquals(View.INVISIBLE, inApp(R.id.btn_continue).getVisibility());
        click(inApp(R.id.share_twitter));
        waitFor("twitter token on the server", new Callable<Boolean>() {
            public Boolean call() {
                return server.store.users.get(me.user_id).token_tw != null;
            }
        });
        // The token stored on the server must equal the active Twitter session's token.
        String token = Twitter.getSessionManager().getActiveSession().getAuthToken().token;
        assertEquals(token, server.store.users.get(me.user_id).token_tw.getAsJsonObject().get("token").getAsString());
        // Continue becomes visible after the first connection; the reference is kept and clicked
        // at the end.
        View next = inApp(R.id.btn_continue);
        assertEquals(View.VISIBLE, next.getVisibility());
        click(inApp(R.id.share_facebook));
        click(inApp(R.id.share_instagram));
        waitFor("facebook and instagram tokens on the server", new Callable<Boolean>() {
            public Boolean call() {
                Store.Account a = server.store.users.get(me.user_id);
                return a.token_fb != null && a.token_ig != null;
            }
        });
        click(next);
        // Continue on this card opens a NativeAppView panel.
        assertEquals(NativeAppView.class, MainActivity.getApp().getClass());
    }

    @Test
    public void aTwitterSignInResultReachesTheOpenFindFriendsApp() {
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        signIn();
        clickHomeMenuItem(R.id.menu_new_find_friends);
        // The extras carry a user id, screen name, token and secret; they are handed straight to
        // onActivityResult with RESULT_OK.
        Intent data = new Intent().putExtra("user_id", 7L).putExtra("screen_name", "tw").putExtra("tk", "result-token").putExtra("ts", "result-secret");
        activity.onActivityResult(140, Activity.RESULT_OK, data);
        waitFor("token from the result", new Callable<Boolean>() {
            public Boolean call() {
                JsonElement tw = server.store.users.get(me.user_id).token_tw;
                // Seeing the token from the extras on the server shows the result reached the open
                // find-friends panel.
                return tw != null && tw.getAsJsonObject().get("token").getAsString().equals("result-token");
            }
        });
        assertEquals(View.VISIBLE, inApp(R.id.btn_continue).getVisibility());
    }

    @Test
    public void aRatingOfFiveOpensTheStoreAndTwoOnlyThanks() {
        me = signUpOnServer(uniqueName("apps"), "Me", null);
        signIn();
        BeboMisc.openUri("bebo://app_rater");
        idle();
        ((RatingBar) activity.findViewById(R.id.rate_bar)).setRating(5);
        // Setting the rating fires the bar's listener; idle runs the work it posts.
        idle();
        // A rating of five starts a market activity for the app's package and closes the panel.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.solnelix.bebo", store.getDataString());
        assertEquals(null, MainActivity.getApp());

        BeboMisc.openUri("bebo://app_rater");
        idle();
        ((RatingBar) activity.findViewById(R.id.rate_bar)).setRating(2);
        // A rating of two only shows a thank-you toast: no activity is started and the panel still
        // closes.
        idle();
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, MainActivity.getApp());
    }

    @Test
    public void anAppLinkWithoutItsSectionOrPathOpensNothing() {
        // Each link lacks the // form or the path part after its section, so openUri opens nothing
        // and returns false.
        assertFalse(BeboMisc.openUri("bebo:app_rater"));
        assertFalse(BeboMisc.openUri("bebo://find_friends"));
        assertFalse(BeboMisc.openUri("bebo://game/"));
        assertFalse(BeboMisc.openUri("bebo://user_profile"));
    }

    @Test
    public void myProfileCardShowsMyNames() {
        me = signUpOnServer(uniqueName("apps"), "Mia", "Moe");
        signIn();
        clickHomeMenuItem(R.id.menu_new_my_profile);
        waitFor("card filled", new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.username_text).equals("@" + me.username);
            }
        });
        // The name field may be padded, so it is trimmed before comparing with first and last
        // name.
        assertEquals("Mia Moe", text(R.id.name_text).trim());

        // Without the user's row the card still opens, with its count and no names.
        ChattyDao.getInstance().getUserDao().deleteByKey(me.user_id);
        // A discovered hashtag makes the count nonzero, which is what the wait detects.
        ChattyDao.getInstance().getHashtagDiscoveredDao().insertOrReplace(new HashtagDiscovered("beach"));
        clickHomeMenuItem(R.id.menu_new_my_profile);
        waitFor("count filled", new Callable<Boolean>() {
            public Boolean call() {
                return !text(R.id.hashtags_discovered_text).equals("0");
            }
        });
        // With no user row the name field keeps its placeholder text.
        assertEquals("Name", text(R.id.name_text));
    }

    // ------------------------------------------------------------------ helpers

    /** The device's phone book: one contact. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor's addRow needs one value per column, so the query must project exactly
            // one column.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Queries whose path ends in emails get an email address; every other query gets a
            // phone number.
            cursor.addRow(new Object[]{uri.getPath().endsWith("emails") ? "Ann@Example.com" : "(650) 253-0000"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups change and report nothing: null for URIs and types, zero
            // rows for delete and update.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Direct chats between me and each user, made on the server before the app syncs. */
    private void friends(Store.Account... others) {
        // One direct chat per account, created on the server with me as creator and the other
        // account's id in user_ids.
        for (Store.Account other : others) {
            JsonObject b = new JsonObject();
            JsonArray ids = new JsonArray();
            ids.add(new JsonPrimitive(other.user_id));
            b.add("user_ids", ids);
            server.store.createChat(me, b);
        }
    }

    private Store.Chat group(String name) {
        // Iterates the chat map under the store's monitor, so it is not read while code holding
        // the same lock changes it.
        synchronized (server.store) {
            for (Store.Chat c : server.store.chats.values()) {
                // Returns the first chat with that name, or null when none has it.
                if (name.equals(c.name)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Opens a profile through its bebo:// link and waits for the given button to show. */
    private Button openProfile(Store.Account user, int button) {
        // openUri's result is ignored; the wait on the button shows whether the profile opened.
        BeboMisc.openUri("bebo://user_profile/" + user.user_id);
        // The button is looked up before the wait, so the profile's views must exist right after
        // openUri.
        final Button b = (Button) activity.findViewById(button);
        waitFor("profile button", new Callable<Boolean>() {
            public Boolean call() {
                return b.getVisibility() == View.VISIBLE;
            }
        });
        return b;
    }

    /** Logs a fresh user in through the stored login and starts the app on home, its user row synced. */
    private void signIn() {
        activity = startLoggedIn(me);
        waitFor("user synced", new Callable<Boolean>() {
            public Boolean call() {
                // Returns null until the login sync has written my user row.
                return ChattyDao.getInstance().getUserDao().load(me.user_id) != null;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rowOf(ListView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildAt(i).getTag())) {
                // Returns an adapter position, the first visible position plus the child index, or
                // -1 when no visible row has that holder.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }
}
