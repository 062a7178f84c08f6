package com.solnelix.bebo;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.path.android.jobqueue.JobManager;

import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Flow.screenswitcher.FrameScreenSwitcherView;
import com.solnelix.bebo.Services.MessageSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stub server for the run (Consts reads its ports), a fresh app state per test,
 * and waiting on the app's jobs while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "secret1";
    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0, 0);
            System.setProperty("bebo.api_port", String.valueOf(server.apiPort));
            System.setProperty("bebo.ws_port", String.valueOf(server.wsPort));
        }
    }

    @Before
    public void freshStatics() throws Exception {
        // The app keeps these in statics; each test has its own application and database.
        setStatic(ChattyDao.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ChattyEventBus.class, "event_bus", null);
        setStatic(MainActivity.class, "app", null);
        setStatic(MainActivity.class, "popup", null);
        setStatic(MainActivity.class, "active_chat_id", null);
        setStatic(LifeCycleConsts.class, "activity", null);
        setStatic(LifeCycleConsts.class, "context", null);
        setStatic(MessageSocketService.class, "isStarted", false);
        // Under native graphics the runtime caches its JNI class references on first use; a job
        // thread's first use aborts the JVM, so the test's main thread makes it.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @After
    public void stopApp() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
        BeboApplication.getInstance().getJobManager().stop();
        BeboApplication.getInstance().getChattyJobManager().stop();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** A user name that no other test has taken. */
    protected static String uniqueName(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Signs an account up on the stub server with PASSWORD; the first and last name may be null. */
    protected static Store.Account signUpOnServer(String username, String first_name, String last_name) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", PASSWORD);
        body.addProperty("first_name", first_name);
        body.addProperty("last_name", last_name);
        return server.store.userFor(server.store.register(body).get("access_token").getAsString());
    }

    /** Logs the account in on the stub server and returns the new access token. */
    protected static String tokenOf(Store.Account account) {
        JsonObject body = new JsonObject();
        body.addProperty("username", account.username);
        body.addProperty("password", PASSWORD);
        return server.store.login(body).get("access_token").getAsString();
    }

    /** Stores the login an earlier session of the app left behind for the account, then starts the app. */
    protected MainActivity startLoggedIn(Store.Account account) {
        ChattyDao.getInstance(RuntimeEnvironment.getApplication()).getLoginDao()
                .insert(new Login(account.user_id, tokenOf(account), false, 0));
        return start();
    }

    /** The view of the screen the app shows. */
    protected View screen() {
        return ((FrameScreenSwitcherView) controller.get().findViewById(R.id.app_body)).getCurrentChild();
    }

    /** Waits until the app shows a screen of the view type. */
    protected void waitForScreen(final Class<? extends View> type) {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(screen());
            }
        });
    }

    /** Starts the stub server again on the stopped one's ports, with its accounts and tokens. */
    protected static void restartServer(StubServer old) {
        server = StubServer.start(old.apiPort, old.wsPort);
        server.store.users.putAll(old.store.users);
        server.store.tokens.putAll(old.store.tokens);
    }

    /** Waits until the queued jobs ran (the splash and login screens queue a wipe of the local data, for one). */
    protected static void waitForQueuedJobs() {
        waitFor("the queued jobs", new Callable<Boolean>() {
            public Boolean call() {
                // count() leaves out the jobs that are running: those are in the consumers' map.
                JobManager jobs = BeboApplication.getInstance().getJobManager();
                Map<?, ?> running = ReflectionHelpers.getField(ReflectionHelpers.getField(jobs, "jobConsumerExecutor"), "runningJobHolders");
                return jobs.count() == 0 && running.isEmpty();
            }
        });
    }

    protected void clickHomeMenuItem(int id) {
        click(controller.get().findViewById(R.id.home_menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** A view of the open app (the screen under it has views with the same ids). */
    protected static View inApp(int id) {
        assertTrue(MainActivity.getApp().isAttachedToWindow());
        return MainActivity.getApp().findViewById(id);
    }

    /** Runs the services that the app started, as Android would. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
            } else {
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            }
        }
    }

    /** Waits until the stub server holds an open websocket of the user. */
    protected static void waitForSocket(final String user_id) {
        waitFor("the socket of " + user_id + " open", new Callable<Boolean>() {
            public Boolean call() {
                for (org.java_websocket.WebSocket socket : server.store.socket.getConnections()) {
                    if (user_id.equals(socket.getAttachment()) && socket.isOpen()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the jobs run on their own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
