package com.evrobex.transporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evrobex.transporter.activity.LoginActivity_;
import com.evrobex.transporter.application.TransporterApplication;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs each test against the in-process stub server, which the JVM's proxy setting puts behind
 * the app's own host names; the server is started before the Application and its data is
 * reloaded from the seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (null == server) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        TransporterApplication.setDetectVersionFlag(true);
    }

    public TransporterApplication app() {
        return (TransporterApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from other threads; while a
     * view that the condition reads is not there yet (a NullPointerException), it does not hold.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException notThereYet) {
                // the reply that brings the view has not arrived
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Starts the activity that the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", null != intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static View popupView(int id) {
        return popup().getContentView().findViewById(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Logs in through the password login screen, as a person does from the account screen. */
    public void logIn(String userID, String password) {
        LoginActivity_ login = start(LoginActivity_.class);
        type(login, R.id.login_edit_userID, userID);
        type(login, R.id.login_edit_password, password);
        click(login, R.id.login_button_login);
        waitFor(() -> null != app().getUser());
    }

    /** Runs the body while the JVM's proxy points at a closed port, so that no server can be reached. */
    protected static void offline(Runnable body) throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            body.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }
}
