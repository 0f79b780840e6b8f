/*
 * Base class for the app tests. Before a class runs, it starts a stub back end on port 18080, and
 * before each test it clears the app's singletons so no state leaks from earlier tests. Helpers
 * seed the back end with users, write a session into PrefsStore as a login would, and drive
 * Robolectric's main looper while Volley answers arrive on other threads. idleUntil is the core
 * wait that waitForStart and the subclasses' toast waits build on; idle runs the looper a fixed
 * number of rounds.
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.ActivityStack;
import app.core.NetworkClient;
import app.core.PrefsStore;
import org.robolectric.RuntimeEnvironment;
import stub.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub back end on the server_url port and resets the app's singletons between tests. */
public abstract class AppTestBase {
    /**
     * Shared by every test of a class, which changes its fields such as codeInterval and version
     * directly.
     */
    public static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(18080);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The app's singletons (and LocalBroadcastManager's, whose receivers are earlier tests' screens) start anew. */
    @Before
    public void resetSingletons() throws ReflectiveOperationException {
        // The private singleton field is cleared by reflection, so the next getInstance call
        // builds a fresh manager. A renamed field would fail the setup with NoSuchFieldException.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        PrefsStore.instance = null;
        NetworkClient.instance = null;
        // The activity stack keeps its instance and is only emptied, while PrefsStore and
        // NetworkClient are rebuilt on their next use.
        ActivityStack.instance.activities.clear();
    }

    /** Publishes a post (电子厂, 网招, 普工, type 1, price 200) for the token and returns its ooid. */
    static String publishPost(String token) {
        // The reply value is cast to String, so an ooid of any other type fails with
        // ClassCastException.
        return (String) backend.call("/oo/edit.php", params("apptoken", token, "company", "电子厂", "channel", "网招",
                "intro", "普工", "type", "1", "price", "200")).get("ooid");
    }

    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs: params("a", "1", "b", "2") gives {a=1, b=2}. A
        // repeated key keeps its last value, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Registers the mobile on the stub back end (SMS code, reg) and returns the login reply. */
    public static Map<String, Object> register(String mobile, String password) {
        // With an interval of 0, a later code request reports 0 seconds. Tests that need a
        // countdown set their own interval after registering.
        backend.codeInterval = 0;
        backend.call("/login/code.php", params("mobile", mobile, "reg", "1"));
        // The code recorded by the back end is sent straight back, so registration always passes
        // the code check.
        backend.call("/login/reg.php", params("mobile", mobile, "code", backend.smsCodes.get(mobile), "name", "张三", "passwd", password));
        return backend.call("/login/login.php", params("mobile", mobile, "passwd", password));
    }

    /** Signs a new user in, as LoginActivity stores it; with a company name, the user first creates that company. */
    public static PrefsStore signIn(String mobile, String company) {
        Map<String, Object> login = register(mobile, "123456");
        if (company != null) {
            backend.call("/rijie/add.php", params("apptoken", (String) login.get("apptoken"), "name", company));
            // The user logs in again after creating the company, so the reply carries the company
            // id, name and state.
            login = backend.call("/login/login.php", params("mobile", mobile, "passwd", "123456"));
        }
        PrefsStore prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication(), "staff");
        // commit makes each write synchronous, so screens built right after see the session.
        prefs.editor.putString("apptoken", (String) login.get("apptoken")).commit();
        prefs.editor.putString("staffid", String.valueOf(login.get("staffid"))).commit();
        prefs.setName((String) login.get("name"));
        // Numbers are read through Number, so any numeric type in the reply map works.
        prefs.setRijieId(((Number) login.get("rijieid")).intValue());
        prefs.setRijie((String) login.get("rijie"));
        prefs.setRijieState(((Number) login.get("rijie_state")).intValue());
        prefs.setStaffState(((Number) login.get("staff_state")).intValue());
        return prefs;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive from its own threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall time. The condition is checked after each idle pass,
        // so one already met returns after a single pass.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The sleep gives Volley's threads time to post their answers before the next idle
                // pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // Reaching the deadline fails the test instead of letting it hang.
        throw new AssertionError("condition not reached");
    }

    public static void idle() {
        // Ten rounds of idling and 20 ms sleeps, about 200 ms, for steps that have no condition to
        // wait on.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent waitForStart(Activity activity) {
        // A one-element array lets the lambda hand back the intent, since getNextStartedActivity
        // removes it from the queue once returned.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Resolves the class named by the intent's component. An implicit intent has no
            // component, so this call fails for one.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Dialog> T latestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is of another type, since
        // isInstance is false for null.
        return type.isInstance(dialog) ? type.cast(dialog) : null;
    }
}
