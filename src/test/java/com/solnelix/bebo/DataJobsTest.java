/*
 * Checks the data jobs through the application's job manager. Art, emoji and pose sync fill empty
 * tables from raw resources while the stub server is stopped. The emoji sync's stored
 * 'since_emoji' cursor limits which server rows a later sync takes. The cleanup job clears the
 * login, one preference key and a sync marker, and leaves drawables and unrelated preferences
 * alone. Jobs run in the background, so each result is polled with waitFor before anything is
 * asserted.
 */
package com.solnelix.bebo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.path.android.jobqueue.JobManager;
import com.solnelix.bebo.Jobs.CleanupCacheJob;
import com.solnelix.bebo.Jobs.SyncArtJob;
import com.solnelix.bebo.Jobs.SyncEmojisJob;
import com.solnelix.bebo.Jobs.SyncPosesJob;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J65/J67 seeding from res/raw and J64 cleanup, run through the application's job manager. */
public class DataJobsTest extends AppTest {

    @Test
    public void artEmojiAndPoseSyncSeedAnEmptyDatabaseFromRaw() {
        // With the server down, only the raw seeds can fill the tables.
        StubServer old = server;
        // The server is stopped so that no sync can fetch. The finally block must start a new one,
        // or every later test that uses the shared server field would find it down.
        old.stop();
        try {
            JobManager jobs = BeboApplication.getInstance().getJobManager();
            jobs.addJobInBackground(new SyncArtJob());
            jobs.addJobInBackground(new SyncEmojisJob());
            jobs.addJobInBackground(new SyncPosesJob());
            final ChattyDao dao = ChattyDao.getInstance(RuntimeEnvironment.getApplication());
            // The three jobs finish in no fixed order, so one poll waits until every table they
            // fill has a known row.
            waitFor("seeded rows", new Callable<Boolean>() {
                public Boolean call() {
                    return dao.getDrawableDao().load("head_1") != null && dao.getColorDao().count() > 0
                            && dao.getBundleAvatarDao().load("head") != null && dao.getAvatarDao().load("male") != null
                            && dao.getEmojiDao().load("d83dde00") != null && dao.getPoseDao().load("small") != null;
                }
            });
            // The drawable template is filled with the colour map when an avatar is drawn.
            assertEquals(true, dao.getDrawableDao().load("head_1").getData().contains("{{head_color1}}"));
            // A second avatar shows that the seed loaded more than the single row the poll waited
            // on.
            assertNotNull(dao.getAvatarDao().load("female"));
        } finally {
            // The new server reuses the old API and websocket ports and is assigned back to the
            // shared field.
            server = StubServer.start(old.apiPort, old.wsPort);
        }
    }

    @Test
    public void emojiSyncFetchesOnlyServerRowsNewerThanItsStoredCursor() {
        final ChattyDao dao = ChattyDao.getInstance(RuntimeEnvironment.getApplication());
        BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncEmojisJob());
        waitFor("the first sync's cursor", new Callable<Boolean>() {
            public Boolean call() {
                // The default of 1 stands for "not yet written", so the wait ends only once the
                // first sync has stored a real cursor.
                return BeboApplication.getInstance().getDataStore().getLong("since_emoji", 1) > 1;
            }
        });
        long cursor = BeboApplication.getInstance().getDataStore().getLong("since_emoji", 1);
        // The two rows are stamped 1000 on either side of the cursor. With a cursor of 5000 they
        // get 6000 and 4000, so only the newer one passes a since-filter.
        serverEmoji("newer", cursor + 1000);
        serverEmoji("older", cursor - 1000);

        BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncEmojisJob());
        waitFor("the newer emoji", new Callable<Boolean>() {
            public Boolean call() {
                return dao.getEmojiDao().load("newer") != null;
            }
        });
        // The newer row proves the second sync ran, so the missing older row was filtered out by
        // the cursor rather than never fetched.
        assertNull(dao.getEmojiDao().load("older"));
    }

    private static void serverEmoji(String id, long updated_at) {
        com.google.gson.JsonObject emoji = new com.google.gson.JsonObject();
        emoji.addProperty("emoji_id", id);
        emoji.addProperty("template", "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>");
        emoji.addProperty("updated_at", updated_at);
        // The store is locked here as in the test's other store access, so the append does not
        // race requests the server is handling.
        synchronized (server.store) {
            server.store.catalogues.get("emoji").add(emoji);
        }
    }

    @Test
    public void cleanupWipesTheLoginItsTablesAndPreferencesButKeepsTheArt() {
        final ChattyDao dao = ChattyDao.getInstance(RuntimeEnvironment.getApplication());
        Login login = new Login();
        login.setUser_id("u1");
        login.setAccess_token("token");
        // A login and a drawable are stored first, giving the job one table it must empty and one
        // it must keep.
        dao.getLoginDao().insert(login);
        Drawable drawable = new Drawable();
        drawable.setDrawable_id("kept");
        dao.getDrawableDao().insert(drawable);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // One key the cleanup should remove and one unrelated key it should leave.
        prefs.edit().putString(AppConsts.SETTINGS_PREFERENCES, "{}").putString("other", "x").commit();
        BeboApplication.getInstance().getDataStore().edit().putLong("sync_art", 1L).commit();

        BeboApplication.getInstance().getJobManager().addJobInBackground(new CleanupCacheJob());
        // The login table and the preference may be cleared at different moments, so each is
        // polled before the asserts.
        waitFor("login wiped", new Callable<Boolean>() {
            public Boolean call() {
                return dao.getLoginDao().count() == 0;
            }
        });
        waitFor("preferences removed", new Callable<Boolean>() {
            public Boolean call() {
                return !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .contains(AppConsts.SETTINGS_PREFERENCES);
            }
        });
        assertNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
        // The count stays at exactly the one inserted drawable, so the job did not touch the art
        // table.
        assertEquals(1, dao.getDrawableDao().count());
        assertEquals("x", prefs.getString("other", null));
        assertEquals(false, BeboApplication.getInstance().getDataStore().contains("sync_art"));
    }
}
