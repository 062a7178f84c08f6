package com.solnelix.bebo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solnelix.bebo.Adapters.ChatAdapter;
import com.solnelix.bebo.Jobs.ParseWebsocketMessageJob;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.WebSockets.WebSocketMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 7: the apps opened over the screens (profile, block, groups, find friends, social connect, rate). */
public class AppsTest extends AppTest {

    private static int users = 0;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private MainActivity activity;
    private Store.Account me;

    @Test
    public void profileFromASearchResultShowsTheUserAndAddFriendOpensAChat() {
        final Store.Account ann = account("Ann", "Lee");
        signIn();
        final EditText search = (EditText) activity.findViewById(R.id.search_box);
        final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
        search.setText(ann.username);
        socketReply("GET.user.search", server.store.search(me, ann.username, -1));
        await("search result", new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(list, ChatAdapter.SearchUserHolder.class) >= 0;
            }
        });

        int row = rowOf(list, ChatAdapter.SearchUserHolder.class);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        await("profile name", new Callable<Boolean>() {
            public Boolean call() {
                TextView name = (TextView) activity.findViewById(R.id.user_profile_name);
                return name != null && name.getText().toString().equals("@" + ann.username);
            }
        });
        assertEquals("Ann Lee", text(R.id.user_profile_full_name));
        Button add = (Button) activity.findViewById(R.id.add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());

        click(add);
        await("chat opened", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getCurrentScreen() instanceof MessageScreen;
            }
        });
        assertEquals(null, MainActivity.getApp());
        Store.Chat chat = server.store.chats.get(MessageScreen.getChat_id());
        assertTrue(chat.user_ids.contains(ann.user_id) && chat.user_ids.contains(me.user_id));
    }

    // ------------------------------------------------------------------ helpers

    private Store.Account account(String first, String last) {
        JsonObject b = new JsonObject();
        b.addProperty("username", "apps" + (++users) + "x" + Long.toString(System.nanoTime() % 100000));
        b.addProperty("password", "secret");
        b.addProperty("first_name", first);
        b.addProperty("last_name", last);
        JsonObject out = server.store.register(b);
        Store.Account a = server.store.users.get(out.getAsJsonArray("results").get(0).getAsJsonObject().get("user_id").getAsString());
        tokens.put(a.user_id, out.get("access_token").getAsString());
        return a;
    }

    /** Logs a fresh user in through the stored login and starts the app on home, its user row synced. */
    private void signIn() {
        me = account("Me", null);
        Login login = new Login(me.user_id, tokens.get(me.user_id), false, 0);
        ChattyDao.getInstance(RuntimeEnvironment.getApplication()).getLoginDao().insert(login);
        activity = start();
        await("user synced", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getUserDao().load(me.user_id) != null;
            }
        });
    }

    /**
     * Robolectric does not run the started MessageSocketService, so the stub server's socket answer is handed
     * to the job the service gives each incoming frame.
     */
    private static void socketReply(String routing_key, List<JsonObject> results) {
        JsonObject frame = new JsonObject();
        frame.addProperty("routing_key", routing_key);
        JsonArray array = new JsonArray();
        for (JsonObject o : results) {
            array.add(o);
        }
        frame.add("results", array);
        BeboApplication.getInstance().getJobManager().addJobInBackground(
                new ParseWebsocketMessageJob(new WebSocketMessage(frame.toString())));
    }

    /** waitFor with room for a loaded machine. */
    private static void await(String what, Callable<Boolean> condition) {
        for (int i = 0; ; i++) {
            try {
                waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) {
                    throw e;
                }
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rowOf(ListView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildAt(i).getTag())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }
}
