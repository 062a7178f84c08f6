package com.solnelix.bebo;

import android.os.Looper;
import android.view.View;

import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Services.MessageSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stub server for the run (Consts reads its ports), a fresh app state per test,
 * and waiting on the app's jobs while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected ActivityController<MainActivity> controller;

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
        setStatic(MessageSocketService.class, "isStarted", false);
    }

    @After
    public void stopApp() {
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the jobs run on their own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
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
