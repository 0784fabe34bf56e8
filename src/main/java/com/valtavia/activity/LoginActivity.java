/*
 * Entry screen that either skips ahead with a saved session or collects credentials. In onCreate,
 * a non-empty saved token is checked with CheckLoginToken. On success it goes on to HomeActivity;
 * on any failure it only hides the progress bar and leaves the form usable. A successful LoginApi
 * call stores the user's data in SessionManager before opening home. Registration and password
 * reset run from dialogs and report back through showMessage. The static sessionEnd is the shared
 * sign-out used by other screens.
 */
package com.valtavia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.R;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.CheckLoginToken;
import com.valtavia.volleyHelper.ForgotPassowrdApi;
import com.valtavia.volleyHelper.LoginApi;
import com.valtavia.volleyHelper.RegisterApi;

/**
 * The launcher. A saved token that the server still accepts goes straight on to HomeActivity;
 * otherwise the user signs in here, registers or asks for a new password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginApi.onLoginListener {
    /**
     * Views and session are bound once in onCreate and used by every callback and dialog.
     */
    private EditText et_email, et_password;
    private TextView txt_message;
    private ProgressBar progressBar;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(this);
        et_email = findViewById(R.id.et_login_email);
        et_password = findViewById(R.id.et_login_password);
        txt_message = findViewById(R.id.txt_login_message);
        progressBar = findViewById(R.id.pb_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_login_register).setOnClickListener(this);
        findViewById(R.id.txt_login_forgot).setOnClickListener(this);
        // An empty token means no saved session, so the form is shown with no network call.
        if (!sessionManager.getToken().equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            new CheckLoginToken(this, new CheckLoginToken.onCheckTokenListener() {
                @Override
                public void onCheckSuccess() {
                    openHome();
                }

                // Failure, server error and logout error all only hide the progress bar, so the
                // user falls back to signing in by hand.
                @Override
                public void onCheckFailed() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCheckServerFailed(String message) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLogoutServerError() {
                    progressBar.setVisibility(View.GONE);
                }
            }).getChecking(sessionManager.getToken());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            String email = et_email.getText().toString().trim();
            // The password is not trimmed, unlike the email, so leading or trailing spaces count
            // as part of it.
            String password = et_password.getText().toString();
            // Only the first empty field is flagged: email is checked before password.
            if (email.isEmpty()) {
                et_email.setError(getString(R.string.enter_email));
            } else if (password.isEmpty()) {
                et_password.setError(getString(R.string.enter_password));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // This activity is both the context and the listener, so the reply arrives at
                // onLoginSuccess or onLoginFailed.
                new LoginApi(this, this).loginUser(email, password);
            }
        } else if (v.getId() == R.id.txt_login_register) {
            showRegister();
        } else {
            showForgotPassword();
        }
    }

    @Override
    public void onLoginSuccess(String msg, String userkey, String uimage, String user_id, String fname, String lname, String mail, String city, String latitude, String longitude) {
        // Every session field is written before openHome. HomeActivity reads the primary city from
        // the session in its onCreate.
        sessionManager.setToken(userkey);
        sessionManager.setLoginId(user_id);
        sessionManager.setFirstName(fname);
        sessionManager.setLastName(lname);
        sessionManager.setemail(mail);
        sessionManager.setPrimarycity(city);
        sessionManager.setLat(latitude);
        sessionManager.setLong(longitude);
        openHome();
    }

    @Override
    public void onLoginFailed(String msg) {
        // showMessage also hides the progress bar that the login click showed.
        showMessage(msg);
    }

    /**
     * Ends the session as every screen of the app does: the token and the saved card are
     * cleared, and this screen opens as a new task.
     */
    public static void sessionEnd(Context context) {
        // This works from any Context. FLAG_ACTIVITY_NEW_TASK allows a start from outside an
        // activity, and CLEAR_TASK removes every screen in the task, so Back cannot return to
        // signed-in screens.
        SessionManager sessionManager = new SessionManager(context);
        sessionManager.setToken("");
        // The reminder flag is stored as the string "false", not as a boolean.
        sessionManager.setBoolenRemeder(String.valueOf(false));
        sessionManager.setCardNumber("");
        sessionManager.setMonthyear("");
        sessionManager.setCvc("");
        sessionManager.setZipcode("");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * finish removes the login screen, so Back from home leaves the app instead of returning here.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Hides progress and shows the text twice: persistently in txt_message and briefly as a toast.
     */
    private void showMessage(String message) {
        progressBar.setVisibility(View.GONE);
        txt_message.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The form is inflated fresh on each open. Its five fields are read only when Register is
     * pressed, and a success leaves the user here to sign in.
     */
    private void showRegister() {
        final View form = getLayoutInflater().inflate(R.layout.dialog_register, null);
        new AlertDialog.Builder(this).setTitle(R.string.register).setView(form)
                .setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        new RegisterApi(LoginActivity.this, new RegisterApi.onRegisterListener() {
                            @Override
                            public void onRegisterSuccess(String message) {
                                showMessage(message);
                            }

                            @Override
                            public void onRegisterFailed(String error) {
                                showMessage(error);
                            }

                            @Override
                            public void onLogoutServerError() {
                                // With no session yet there is nothing to end, so a logout error
                                // here only hides the progress bar.
                                progressBar.setVisibility(View.GONE);
                            }
                        }).registerUser(text(form, R.id.et_reg_email), text(form, R.id.et_reg_fname), text(form, R.id.et_reg_lname),
                                text(form, R.id.et_reg_password), text(form, R.id.et_reg_repassword));
                    }
                }).show();
    }

    /**
     * Reads one field of an inflated form by id, with spaces trimmed from both ends.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    private void showForgotPassword() {
        final EditText et_forgotEmail = new EditText(this);
        et_forgotEmail.setHint(R.string.enter_email);
        // The reset dialog starts with whatever was typed in the login email field.
        et_forgotEmail.setText(et_email.getText());
        new AlertDialog.Builder(this).setTitle(R.string.forgot_password).setView(et_forgotEmail)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        new ForgotPassowrdApi(LoginActivity.this, new ForgotPassowrdApi.onForgotPasswordListener() {
                            @Override
                            public void onForgotSuccess(String msg) {
                                showMessage(msg);
                            }

                            @Override
                            public void onForgotFailed(String msg) {
                                showMessage(msg);
                            }

                            @Override
                            public void onLogoutServerError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }).forgotpassword(et_forgotEmail.getText().toString().trim());
                    }
                }).show();
    }
}
