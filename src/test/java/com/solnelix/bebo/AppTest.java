package com.solnelix.bebo;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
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
