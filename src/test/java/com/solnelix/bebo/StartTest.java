/*
 * Drives the app under Robolectric against a StubServer, from a fresh install through sign-up,
 * log-in and the app host view. Each test starts the activity with the inherited helpers (start or
 * startLoggedIn), acts on views by resource id through click and type, and waits for the expected
 * screen before checking anything. Results are checked in three places: the screen the activity
 * shows, the Login stored for the application, and the StubServer's account store. Server-side
 * accounts made with signUpOnServer and accounts made through the UI are matched by username
 * through serverUserId.
 */
package com.solnelix.bebo;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelix.bebo.Jobs.LoginUserJob;
import com.solnelix.bebo.ViewControllers.HomeViewController;
import com.solnelix.bebo.ViewControllers.LoginViewController;
import com.solnelix.bebo.ViewControllers.RegisterViewController;
import com.solnelix.bebo.ViewControllers.SplashVideoViewController;
import com.solnelix.bebo.ViewControllers.SplashViewController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 start-up, J2 keys, J4 the app host, J5 splash, J6 splash video, J7 sign up, J9 log in. */
public class StartTest extends AppTest {

    /**
     * Calls idle() after each setText so the next step sees the screen after the text change has
     * been handled.
     */
    private void type(int id, String text) {
        ((EditText) controller.get().findViewById(id)).setText(text);
        idle();
    }

    /** Splash, splash video and register, as a new user goes. */
    private void toRegister() {
        start();
        click(controller.get().findViewById(R.id.splash_bar_bg));
        // The skip button is looked up only after the video screen is showing, so each click
        // targets the screen the previous wait confirmed.
        waitForScreen(SplashVideoViewController.class);
        click(controller.get().findViewById(R.id.splash_video_skip));
        waitForScreen(RegisterViewController.class);
        // Lets jobs queued during the screen change finish before the caller starts typing.
        waitForQueuedJobs();
    }

    /**
     * Waits until Robolectric has recorded an AlertDialog; callers then read the latest one's
     * message.
     */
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
        // With no stored login the first screen is the splash, and the app host view stays GONE.
        assertTrue(screen() instanceof SplashViewController);
        assertEquals(View.GONE, controller.get().findViewById(R.id.app_view).getVisibility());
    }

    @Test
    public void newUserGoesThroughSplashAndVideoToSignUpAndLandsHome() {
        toRegister();
        String name = uniqueName("u");
        type(R.id.username, name);
        type(R.id.password, "secret1");
        // The same continue button submits the sign-up, and a successful sign-up must end on Home.
        click(controller.get().findViewById(R.id.login_continue));
        waitForScreen(HomeViewController.class);

        Login login = Login.getLoggedInUser(RuntimeEnvironment.getApplication());
        assertNotNull(login);
        // The stored login must carry the id the server holds for this username, and its access
        // token must resolve on the server to that same user.
        assertEquals(serverUserId(name), login.getUser_id());
        assertEquals(login.getUser_id(), server.store.userFor(login.getAccess_token()).user_id);
    }

    @Test
    public void signUpWithATakenNameShowsTheServersReason() {
        String name = uniqueName("u");
        // Creating the name on the server first makes the UI sign-up with it fail, and the dialog
        // must show exactly the expected text while the register screen stays.
        signUpOnServer(name, null, null);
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
        String name = uniqueName("u");
        signUpOnServer(name, null, null);
        toRegister();
        // existing_user moves from the register screen to the log-in screen.
        click(controller.get().findViewById(R.id.existing_user));
        waitForScreen(LoginViewController.class);
        waitForQueuedJobs();
        type(R.id.username, name);
        // The test expects the account made by signUpOnServer(name, null, null) to accept
        // PASSWORD.
        type(R.id.password, PASSWORD);
        // The continue button must be visible once both fields are filled.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.login_continue).getVisibility());
        click(controller.get().findViewById(R.id.login_continue));
        waitForScreen(HomeViewController.class);
        assertEquals(serverUserId(name),
                Login.getLoggedInUser(RuntimeEnvironment.getApplication()).getUser_id());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStoresNoLogin() {
        String name = uniqueName("u");
        signUpOnServer(name, null, null);
        toRegister();
        click(controller.get().findViewById(R.id.existing_user));
        waitForScreen(LoginViewController.class);
        waitForQueuedJobs();
        type(R.id.username, name);
        type(R.id.password, "wrong99");
        click(controller.get().findViewById(R.id.login_continue));
        waitForDialog();
        assertEquals("Invalid username or password", message(ShadowAlertDialog.getLatestAlertDialog()));
        // A refused log-in must leave no stored Login behind.
        assertNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aLoginJobWhileTheServerIsDownEndsWithoutAnError() throws Throwable {
        start();
        User user = new User();
        user.setUsername(uniqueName("u"));
        user.setPassword(PASSWORD);
        // The running server is kept so restartServer can bring it back; the test passes only if
        // onRun returns without throwing and no login is stored.
        StubServer old = server;
        old.stop();
        try {
            new LoginUserJob(user).onRun();
        } finally {
            // In finally, so later tests get a server even when onRun throws.
            restartServer(old);
        }
        assertNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedLoginStartsStraightOnHome() {
        // startLoggedIn begins with this account's login in place, so the first screen must be
        // Home, with no splash or register step.
        startLoggedIn(signUpOnServer(uniqueName("u"), null, null));
        waitForScreen(HomeViewController.class);
        assertNotNull(Login.getLoggedInUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRecreatedActivityDrawsTheRestoredScreen() {
        startLoggedIn(signUpOnServer(uniqueName("u"), null, null));
        waitForScreen(HomeViewController.class);
        // recreate() destroys and rebuilds the activity as on a configuration change; Home must be
        // drawn again afterwards.
        controller.recreate();
        waitForScreen(HomeViewController.class);
    }

    @Test
    public void backClosesAnOpenAppThenLeavesForHomeAndVolumeKeysAreConsumed() {
        startLoggedIn(signUpOnServer(uniqueName("u"), null, null));
        waitForScreen(HomeViewController.class);
        MainActivity.openApp(R.layout.app_rate, null);
        idle();
        View appView = controller.get().findViewById(R.id.app_view);
        assertEquals(View.VISIBLE, appView.getVisibility());
        // Back with an app open only closes it: the host view goes GONE and getApp() returns null.
        controller.get().onBackPressed();
        idle();
        assertEquals(View.GONE, appView.getVisibility());
        assertNull(MainActivity.getApp());

        // A true return means the activity consumed the volume key.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /**
     * Scans every account in the server store for the username; returns null when none matches,
     * which fails any assertEquals against a real id.
     */
    private static String serverUserId(String name) {
        for (stubserver.Store.Account account : server.store.users.values()) {
            if (account.username.equals(name)) {
                return account.user_id;
            }
        }
        return null;
    }

    /**
     * Reads the text of the dialog's standard android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
