package com.valtavia;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.TicketSummeryActivity;
import com.valtavia.activity.UpcomingActivity;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in, register, forgot password, session end. */
public class SignInTest extends AppTest {

    @Test
    public void signInSavesTheSessionAndOpensHome() {
        LoginActivity login = signIn();
        assertEquals("Anna", session().getFirstName());
        assertEquals("Virtanen", session().getLastName());
        assertEquals("anna@example.com", session().getemail());
        assertEquals("1", session().getLoginId());
        assertEquals("Helsinki", session().getPrimary_city());
        assertEquals("60.1699", session().getLat());
        assertEquals("24.9384", session().getLong());
        next(login, HomeActivity.class);
    }

    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void signingInAgainLogsNoTokenAndStartsNoRequestThreads() {
        signIn();
        long threads = requestThreads();
        signIn();
        assertEquals(threads, requestThreads());
        String token = session().getToken();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(token));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_email, "anna@example.com");
        type(login, R.id.et_login_password, "nope");
        click(login, R.id.btn_login);
        waitFor("the reply", () -> "These credentials do not match our records.".equals(toast()));
        assertEquals("These credentials do not match our records.", text(login.getWindow().getDecorView(), R.id.txt_login_message));
        assertEquals("", session().getToken());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anEmptyFieldGetsAnErrorAndSendsNothing() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_email, "anna@example.com");
        click(login, R.id.btn_login);
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.et_login_password)).getError().toString());
        type(login, R.id.et_login_email, "");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals("Please enter email", ((EditText) login.findViewById(R.id.et_login_email)).getError().toString());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.pb_login).getVisibility());
        assertNull(toast());
    }

    @Test
    public void aSavedTokenGoesStraightOnAndARefusedOneStays() {
        signIn();
        forgetStarted();
        LoginActivity again = start(LoginActivity.class);
        waitFor("the token check", again::isFinishing);
        next(again, HomeActivity.class);

        session().setToken("revoked");
        LoginActivity refused = start(LoginActivity.class);
        waitFor("the token check", () -> refused.findViewById(R.id.pb_login).getVisibility() == android.view.View.GONE);
        assertTrue(!refused.isFinishing());
        assertNull(Shadows.shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void aNewAccountCanSignInAndAnEmailIsTakenOnce() {
        for (String expected : new String[]{"Registration successful. You can now log in.", "The email has already been taken."}) {
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.txt_login_register);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            type((EditText) dialog.findViewById(R.id.et_reg_email), "cara@example.com");
            type((EditText) dialog.findViewById(R.id.et_reg_fname), "Cara");
            type((EditText) dialog.findViewById(R.id.et_reg_lname), "Lind");
            type((EditText) dialog.findViewById(R.id.et_reg_password), "secret3");
            type((EditText) dialog.findViewById(R.id.et_reg_repassword), "secret3");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the reply", () -> expected.equals(toast()));
        }
        signIn("cara@example.com", "secret3");
        assertEquals("Cara", session().getFirstName());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        String[][] cases = {{"ben@example.com", "We have emailed a password reset link to ben@example.com."},
                {"nobody@example.com", "We can't find a user with that email address."}};
        for (String[] c : cases) {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.et_login_email, c[0]);
            click(login, R.id.txt_login_forgot);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the reply", () -> c[1].equals(toast()));
        }
    }

    @Test
    public void unauthenticatedEndsTheSessionFromAScreenAndFromAFragment() {
        signIn();
        session().setCardNumber("4242 4242 4242 4242");
        session().setToken("revoked");
        UpcomingActivity upcoming = start(UpcomingActivity.class);
        waitFor("the logout", () -> session().getToken().isEmpty());
        assertEquals("", session().getCardNumber());
        assertLogin(Shadows.shadowOf(upcoming).getNextStartedActivity());

        session().setToken("revoked");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.btn_tab_profile);
        waitFor("the logout", () -> session().getToken().isEmpty());
        Intent intent;
        do {
            intent = Shadows.shadowOf(home).getNextStartedActivity();
            assertNotNull(intent);
        } while (!intent.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertLogin(intent);

        session().setToken("revoked");
        Intent summary = new Intent(RuntimeEnvironment.getApplication(), TicketSummeryActivity.class);
        summary.putExtra("orderid", "1001");
        TicketSummeryActivity summaryScreen = start(TicketSummeryActivity.class, summary);
        waitFor("the logout", () -> session().getToken().isEmpty());
        assertLogin(Shadows.shadowOf(summaryScreen).getNextStartedActivity());
    }

    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
