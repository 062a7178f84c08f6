/*
 * Tests the avatar editor, its save to the server, the share screen after a first save, and
 * ChattyView's fetch and render path, under native graphics so bitmaps hold real pixels that can
 * be read back. A fresh account starts on the avatar id male; signUpAndStart waits until that user
 * and the female model are synced locally, and openEditor then goes from home through the clothes
 * and edit buttons. Picks are made by clicking category tabs and grid cells, and results are
 * checked in the server store, the local DAOs and the colours of rendered pixels.
 */
package com.solnelix.bebo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Screens.CreateScreen;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.ShareScreen;
import com.solnelix.bebo.Screens.SplashScreen;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.UILImageGetter;
import com.solnelix.bebo.ViewControllers.HomeViewController;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.DistributeLayout;
import com.solnelix.bebo.Views.URLDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J55 avatar editor, J56 share screen after the first save, J69 avatar fetch and render pipeline. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends AppTest {

    /**
     * The hair colour as the editor saves it in the avatar's colour map.
     */
    private static final String DARK_HAIR = "#4E342E";
    /**
     * The same colour as an ARGB int with full alpha, the form Bitmap.getPixel returns.
     */
    private static final int DARK_HAIR_PIXEL = 0xFF4E342E;

    private MainActivity activity;
    private String userId;

    @Test
    public void editorSavesTheChosenTemplatePartAndColourAsANewAvatarThenShareSkipGoesHome() {
        openEditor();
        // Categories 1 to 3 must each list at least two parts and two colours.
        for (int category = 1; category < 4; category++) {
            pickCategory(category);
            assertTrue(count(R.id.body_parts) >= 2 && count(R.id.color_list) >= 2);
        }
        // These picks are expected to save as gender female, hair part hair_1 and the dark hair
        // colour, as asserted below.
        pickCategory(0);
        pickGridItem(R.id.body_parts, 1);
        pickCategory(2);
        pickGridItem(R.id.body_parts, 0);
        pickGridItem(R.id.color_list, 0);
        // The preview must show the picked colour before Done is pressed.
        waitFor("the avatar drawn in the chosen hair colour", darkHairShownIn(R.id.body));
        click(activity.findViewById(R.id.btnDone));

        waitFor("the new avatar on the server", new Callable<Boolean>() {
            public Boolean call() {
                // The save has reached the server once my avatar id is no longer male.
                return !"male".equals(server.store.users.get(userId).avatar_id);
            }
        });
        String avatarId = server.store.users.get(userId).avatar_id;
        JsonObject saved = server.store.avatars.get(avatarId);
        assertEquals("female", saved.get("gender").getAsString());
        assertEquals("hair_1", saved.getAsJsonObject("drawable_map").get("hair").getAsString());
        assertEquals(DARK_HAIR, saved.getAsJsonObject("color_map").get("hair_color1").getAsString());
        assertEquals(userId, saved.get("user_id").getAsString());
        waitFor("my local user on the new avatar", localAvatarIs(avatarId));

        // With the first-time preference left at its default, the save opens the share screen on
        // the new avatar.
        assertTrue(activity.getCurrentScreen() instanceof ShareScreen);
        assertEquals(avatarId, ((ShareScreen) activity.getCurrentScreen()).getAvatar().getAvatar_id());
        waitFor("the new avatar on the share screen", darkHairShownIn(R.id.share_chatty));
        click(activity.findViewById(R.id.skip));
        assertTrue(activity.getCurrentScreen() instanceof HomeScreen);
    }

    @Test
    public void aLaterSaveGoesStraightHome() {
        // Marks the editor as already used, so the save skips the share screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("create_screen_first_time", false).commit();
        openEditor();
        click(activity.findViewById(R.id.btnDone));
        // Home is shown at once on the click, before the server save is done.
        assertTrue(activity.getCurrentScreen() instanceof HomeScreen);
        waitFor("the new avatar on the server", new Callable<Boolean>() {
            public Boolean call() {
                return !"male".equals(server.store.users.get(userId).avatar_id);
            }
        });
    }

    @Test
    public void theEditorWithoutALoginShowsTheSplash() {
        activity = start();
        // With no stored login, replacing to the editor ends on the splash screen.
        AppFlow.get(activity).replaceTo(new CreateScreen(null));
        idle();
        assertTrue(activity.getCurrentScreen() instanceof SplashScreen);
    }

    @Test
    public void cancelKeepsTheOldAvatar() throws Exception {
        openEditor();
        int avatars = server.store.avatars.size();
        pickCategory(2);
        pickGridItem(R.id.color_list, 1);
        click(activity.findViewById(R.id.btnCancel));

        assertTrue(activity.getCurrentScreen() instanceof HomeScreen);
        // Sleeps and idles so a save, if one were sent, would have had time to reach the server
        // before the asserts.
        Thread.sleep(300);
        idle();
        assertEquals("male", server.store.users.get(userId).avatar_id);
        assertEquals(avatars, server.store.avatars.size());
        assertEquals("male", ChattyDao.getInstance().getUserDao().load(userId).getAvatar_id());
    }

    @Test
    public void anAvatarOnlyTheServerHoldsIsFetchedRenderedInItsColourAndSavedUnderItsKey() {
        // Reparsing the JSON text gives a separate copy, so the edits below leave the stored
        // female model as it was.
        JsonObject model = new JsonParser().parse(server.store.avatars.get("female").toString()).getAsJsonObject();
        model.addProperty("avatar_id", "friend-avatar");
        // Pure green body colour, so it can be found in the rendered bitmap.
        model.getAsJsonObject("color_map").addProperty("body_color1", "#00FF00");
        server.store.avatars.put("friend-avatar", model);
        signUpAndStart();

        final ChattyView view = new ChattyView(activity);
        view.setRenderBG(false);
        // This id exists only on the server, so the view has to fetch the model before rendering.
        view.renderAvatar("friend-avatar", true, 600);
        waitFor("the fetched avatar", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getAvatarDao().load("friend-avatar") != null;
            }
        });
        waitFor("the rendered avatar", new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        // The pixel is expected to carry the green body colour set on the model, fully opaque.
        assertEquals(0xFF00FF00, shown(view).getPixel(300, 680));
        // The rendered bitmap is written to the cache directory under the view's key.
        assertTrue(new File(Misc.getCacheDirectory(), view.getKey()).exists());
    }

    @Test
    public void aViewRenderedAnewBeforeItsAvatarLookupEndsKeepsTheNewerAvatar() throws Exception {
        JsonObject model = new JsonParser().parse(server.store.avatars.get("female").toString()).getAsJsonObject();
        model.addProperty("avatar_id", "late-avatar");
        server.store.avatars.put("late-avatar", model);
        signUpAndStart();

        final ChattyView view = new ChattyView(activity);
        view.setRenderBG(false);
        view.renderAvatar("late-avatar", true, 600);
        // The second render uses the already synced female model and starts before the lookup of
        // the first id ends.
        view.renderAvatar(ChattyDao.getInstance().getAvatarDao().load("female"), true, 600);
        String key = view.getKey();
        waitFor("the rendered avatar", new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        // Waits a second and idles so a late result of the first lookup would have landed; the key
        // must not change.
        Thread.sleep(1000);
        idle();
        assertEquals(key, view.getKey());
    }

    @Test
    public void anEmojiForAnAvatarWithoutAModelStillLoads() {
        signUpAndStart();
        ChattyDao.getInstance().getEmojiDao().insertOrReplace(
                new Emoji("e17", "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>", 1L, 0));
        // The getter gets an avatar id with no model; the emoji drawable must still be filled.
        final URLDrawable emoji = (URLDrawable) new UILImageGetter(new TextView(activity), activity, "no-such-avatar")
                .getDrawable("bebo://emoji/e17");
        waitFor("the emoji's drawable", new Callable<Boolean>() {
            public Boolean call() {
                return emoji.drawable != null;
            }
        });
    }

    @Test
    public void aGoneChildTakesNoRoomInADistributedRow() {
        DistributeLayout row = new DistributeLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            row.addView(new View(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(60, 60));
        }
        // Both passes measure at an exact 300 px in width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        row.measure(spec, spec);
        row.getChildAt(2).setVisibility(View.GONE);
        row.measure(spec, spec);
        // With the gone child left out, two 60 px children leave 180 px free; the expected margin
        // is a third of it, 60 px.
        assertEquals(60, ((LinearLayout.LayoutParams) row.getChildAt(1).getLayoutParams()).leftMargin);
    }

    private void signUpAndStart() {
        // Null first and last names; these tests never show them.
        Store.Account me = signUpOnServer(uniqueName("av"), null, null);
        userId = me.user_id;
        activity = startLoggedIn(me);
        waitForScreen(HomeViewController.class);
        waitFor("my user and the female avatar synced", new Callable<Boolean>() {
            public Boolean call() {
                return ChattyDao.getInstance().getUserDao().load(userId) != null
                        && ChattyDao.getInstance().getAvatarDao().load("female") != null;
            }
        });
    }

    private void openEditor() {
        signUpAndStart();
        click(activity.findViewById(R.id.home_clothes_btn));
        click(activity.findViewById(R.id.edit));
        assertTrue(activity.getCurrentScreen() instanceof CreateScreen);
        waitFor("the categories", new Callable<Boolean>() {
            public Boolean call() {
                // The editor is ready once the tabs row holds its four categories.
                return categories().getChildCount() == 4;
            }
        });
    }

    private ViewGroup categories() {
        // The categories view holds a container whose first child holds the tab views.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.categories)).getChildAt(0);
    }

    private void pickCategory(int position) {
        click(categories().getChildAt(position));
    }

    private int count(int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
    }

    private void pickGridItem(int id, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        View item = list.getChildAt(position);
        // A cell that has no child view yet is built through the adapter so there is a view to
        // pass to performItemClick.
        if (item == null) {
            item = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(item, position, 0);
        idle();
    }

    private static Bitmap shown(ChattyView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private Callable<Boolean> darkHairShownIn(final int chattyId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ChattyView view = (ChattyView) activity.findViewById(chattyId);
                // The drawable is checked first because the view has no bitmap until rendering
                // ends; the pixel at 300, 100 must be the dark hair colour.
                return view.getDrawable() != null && shown(view).getPixel(300, 100) == DARK_HAIR_PIXEL;
            }
        };
    }

    private Callable<Boolean> localAvatarIs(final String avatarId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Loads my local user row and compares its avatar id; the row is expected to
                // exist, as signUpAndStart waited for it.
                return avatarId.equals(ChattyDao.getInstance().getUserDao().load(userId).getAvatar_id());
            }
        };
    }
}
