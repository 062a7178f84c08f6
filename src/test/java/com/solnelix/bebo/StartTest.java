package com.solnelix.bebo;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnelix.bebo.Flow.screenswitcher.FrameScreenSwitcherView;
import com.solnelix.bebo.ViewControllers.HomeViewController;
import com.solnelix.bebo.ViewControllers.LoginViewController;
import com.solnelix.bebo.ViewControllers.RegisterViewController;
import com.solnelix.bebo.ViewControllers.SplashVideoViewController;
import com.solnelix.bebo.ViewControllers.SplashViewController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start-up, J2 keys, J4 the app host, J5 splash, J6 splash video, J7 sign up, J9 log in. */
public class StartTest extends AppTest {

    private View screen() {
        return ((FrameScreenSwitcherView) controller.get().findViewById(R.id.app_body)).getCurrentChild();
    }

    private void waitForScreen(final Class<?> type) {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(screen());
            }
        });
    }

    private void type(int id, String text) {
        ((EditText) controller.get().findViewById(id)).setText(text);
        idle();
    }

    private static String newName() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Splash, splash video and register, as a new user goes. */
    private void toRegister() {
        start();
        click(controller.get().findViewById(R.id.splash_bar_bg));
        waitForScreen(SplashVideoViewController.class);
        click(controller.get().findViewById(R.id.splash_video_skip));
        waitForScreen(RegisterViewController.class);
        waitForQueuedJobs();
    }

    /** The splash and login screens queue a wipe of the local data; a user types after it ran. */
    private static void waitForQueuedJobs() {
        waitFor("the queued jobs", new Callable<Boolean>() {
            public Boolean call() {
                return BeboApplication.getInstance().getJobManager().count() == 0;
            }
        });
    }

    private void waitForDialog() {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
    }

    @Test
    public void freshInstallShowsTheSplash() {
        start();
        assertTrue(screen() instanceof SplashViewController);
        assertEquals(View.GONE, controller.get().findViewById(R.id.app_view).getVisibility());
    }

    @Test
    public void newUserGoesThroughSplashAndVideoToSignUpAndLandsHome() {
        toRegister();
        String name = newName();
        type(R.id.username, name);
        type(R.id.password, "secret1");
        click(controller.get().findViewById(R.id.login_continue));
        waitForScreen(HomeViewController.class);

        Login login = Login.getLoggedInUser(RuntimeEnvironment.getApplication());
        assertNotNull(login);
        assertEquals(serverUserId(name), login.getUser_id());
        assertEquals(login.getUser_id(), server.store.userFor(login.getAccess_token()).user_id);
    }

    @Test
    public void signUpWithATakenNameShowsTheServersReason() {
        String name = newName();
        register(name, "secret1");
        toRegister();
        type(R.id.username, name);
        type(R.id.password, "secret1");
        click(controller.get().findViewById(R.id.login_continue));
        waitForDialog();
        assertEquals("Username @" + name + " is taken", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(screen() instanceof RegisterViewController);
    }

    @Test
    public void existingAccountLogsInOnAFreshInstall() {
        String name = newName();
        register(name, "secret1");
        toRegister();
        click(controller.get().findViewById(R.id.existing_user));
        waitForScreen(LoginViewController.class);
        waitForQueuedJobs();
        type(R.id.username, name);
        type(R.id.password, "secret1");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.login_continue).getVisibility());
        click(controller.get().findViewById(R.id.login_continue));
        waitForScreen(HomeViewController.class);
        assertEquals(serverUserId(name),
                Login.getLoggedInUser(RuntimeEnvironment.getApplication()).getUser_id());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStoresNoLogin() {
        String name = newName();
        register(name, "secret1");
        toRegister();
        click(controller.get().findViewById(R.id.existing_user));
        waitForScreen(LoginViewController.class);
        waitForQueuedJobs();
        type(R.id.username, name);
        type(R.id.password, "wrong99");
        click(controller.get().findViewById(R.id.login_continue));
        waitForDialog();
        assertEquals("Invalid username or password", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedLoginStartsStraightOnHome() {
        storeLogin(register(newName(), "secret1"));
        start();
        waitForScreen(HomeViewController.class);
        assertNotNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backClosesAnOpenAppThenLeavesForHomeAndVolumeKeysAreConsumed() {
        storeLogin(register(newName(), "secret1"));
        start();
        waitForScreen(HomeViewController.class);
        MainActivity.openApp(R.layout.app_rate, null);
        idle();
        View appView = controller.get().findViewById(R.id.app_view);
        assertEquals(View.VISIBLE, appView.getVisibility());
        controller.get().onBackPressed();
        idle();
        assertEquals(View.GONE, appView.getVisibility());
        assertNull(MainActivity.getApp());

        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    private static JsonObject register(String name, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("username", name);
        body.addProperty("password", password);
        return server.store.register(body);
    }

    /** The login an earlier session of the app left behind. */
    private static void storeLogin(JsonObject session) {
        String user_id = session.getAsJsonArray("results").get(0).getAsJsonObject().get("user_id").getAsString();
        Login login = new Login(user_id);
        login.setAccess_token(session.get("access_token").getAsString());
        ChattyDao.getInstance(RuntimeEnvironment.getApplication()).getLoginDao().insert(login);
    }

    private static String serverUserId(String name) {
        for (stubserver.Store.Account account : server.store.users.values()) {
            if (account.username.equals(name)) {
                return account.user_id;
            }
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
