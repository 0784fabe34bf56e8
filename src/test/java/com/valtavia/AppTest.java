package com.valtavia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;



import com.valtavia.activity.LoginActivity;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.Api;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.Backend;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the backend stand-in, started in this JVM on the port of
 * Api.BASE and put back to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start(URI.create(Api.BASE).getPort());
        Backend.reset();
    }

    /** Runs the main looper until the condition holds: Volley's replies arrive there. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Gives replies that nothing waits for a second to arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** Drops the record of the activities started so far. */
    public static void forgetStarted() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void type(Activity activity, int id, String text) {
        type((TextView) activity.findViewById(id), text);
    }

    /** Types as a keyboard does, one character at a time, so the field's watchers see each. */
    public static void type(TextView field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Signs in through the login screen, as a user does; returns the screen it left. */
    public static LoginActivity signIn(String email, String password) {
        session().setToken("");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        return login;
    }

    public static LoginActivity signIn() {
        return signIn("anna@example.com", "secret1");
    }

    /** Every visible text under a view, in order: what the screen shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
