/*
 * Base for the Robolectric tests. Each test starts from the StubServer's seed data, logs in
 * through the real login screen, and drives the main looper while answers arrive on OkHttp
 * threads. resetServer runs before each test and settle after it; in between, tests use start,
 * login, waitFor and longPress.
 */
package com.soltebex.ly_hospital;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.stubserver.StubServer;
import com.soltebex.txutils.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the stand-in server, which starts once on the address of
 * the ly.server property and gets its seed data back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Phone and password pairs that subclasses pass to login, one pair for each of the two roles.
     */
    public static final String DIRECTOR = "13800000001", DIRECTOR_PWD = "director123";
    public static final String STAFF = "13800000002", STAFF_PWD = "staff123";
    /**
     * Static because JUnit builds a new instance for each test, so one server outlives them all.
     */
    protected static StubServer server;

    @Before
    public void resetServer() throws Exception {
        // Bugly's crash handler ends the JVM on an uncaught exception in any thread, such as the
        // media scanner's, which finds no scanner service under Robolectric.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
            }
        });
        // The first test binds the server to the port taken from the URI in the system property.
        // Later tests reuse that server and only call reset.
        if (server == null) {
            server = new StubServer(URI.create(System.getProperty("ly.server")).getPort());
        } else {
            server.reset();
        }
    }

    /**
     * Runs the main looper until no OkHttp call is running (OkHttp names a thread after the URL it
     * calls), so no answer from this test lands in the next one.
     */
    @After
    public void settle() throws Exception {
        // quiet counts polls in a row that find no OkHttp thread; five of them, 20 ms apart, end
        // the loop. A busy poll sets quiet back to zero, so a call that starts late is still
        // waited for. The sleep sits in the update clause, so it runs after every pass.
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            // Idling first lets callbacks posted by calls that already finished run within this
            // test.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.getName().startsWith("OkHttp http");
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Runs the main looper until the condition holds: answers come back on OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. The condition is checked before the clock, so a condition that
        // holds on the last poll still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Presses a view as a finger does: down, held past the long-press time, then lifted. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events use the point (1,1) and the same down time, so the view sees one gesture.
        // idleFor advances Robolectric's clock past the long-press timeout plus 200 ms, so the
        // pending long-press callback fires before the UP arrives.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and its views are attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Logs in on the login screen as a user would, and returns the stored user. */
    public static User login(String phone, String password) throws Exception {
        final LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test treats the login screen finishing as the sign that the login answer was
                // handled.
                return activity.isFinishing();
            }
        });
        // Skips screens that answers left over from an earlier test may have started.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(IndexActivity.class.getName()));
        // Fails if the recorded intents run out before one for IndexActivity is found.
        assertTrue(next != null);
        return AccountManager.getUserAs(User.class);
    }
}
