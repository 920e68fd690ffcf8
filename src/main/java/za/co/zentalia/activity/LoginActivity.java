/*
 * Either forwards a logged-in user straight to HomeActivity or runs the login form. login() checks
 * both fields, shows a progress dialog and sends the credentials. LoginCallback then closes the
 * dialog and either stores the returned token and opens the home screen, or shows the server's
 * first error. A separate dialog sends a forgotten-password request for an email address, and its
 * callback only shows a toast.
 */
package za.co.zentalia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.LoginResponse;
import za.co.zentalia.api.response.PasswordForgotResponse;
import za.co.zentalia.util.ErrorUtils;

/**
 * Launcher. A stored token skips the form and opens HomeActivity at once; otherwise the token
 * from a successful login is stored first. Not a BaseActivity, so a 403 here opens no second
 * login screen.
 */
public class LoginActivity extends AppCompatActivity {
    EditText username;
    EditText password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the fields and dialog unset, which is fine
        // because openHome finishes this activity at once.
        if (ZentaliaSharedPreferences.getAuthToken(this) != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);

        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        progressDialog = new ProgressDialog(this);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPassword();
            }
        });
    }

    private void login() {
        // The username is trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces count.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        // The username is checked first, so when both fields are empty only it gets the error;
        // nothing is sent until both are filled.
        if (TextUtils.isEmpty(user)) {
            username.setError(getString(R.string.empty_field));
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            password.setError(getString(R.string.empty_field));
            return;
        }
        progressDialog.setMessage(getString(R.string.login_progress));
        // A non-cancelable dialog keeps the button from sending a second login while one is
        // pending.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ZentaliaClient.login(user, pass, new LoginCallback());
    }

    /**
     * The dialog's Send button is wired after show(), so an empty address keeps the dialog open
     * with an error on the field instead of closing it.
     */
    private void showForgotPassword() {
        // Inflated without a parent because the dialog supplies the container once setView is
        // called.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        final EditText email = dialogView.findViewById(R.id.forgot_email);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password_title)
                .setView(dialogView)
                .setPositiveButton(R.string.forgot_password_send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String address = email.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            email.setError(getString(R.string.empty_field));
                            return;
                        }
                        // The dialog closes before the request and no progress is shown for it;
                        // the outcome arrives only as a toast from ForgotPasswordCallback.
                        dialog.dismiss();
                        ZentaliaClient.forgotPassword(address, new ForgotPasswordCallback());
                    }
                });
            }
        });
        dialog.show();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the login screen from the task, so Back from the home screen does not
        // return to it.
        finish();
    }

    public class LoginCallback implements Callback<LoginResponse> {
        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A success with an empty body is treated like an error. The token is saved before
            // HomeActivity starts, so the next launch skips the form.
            if (response.isSuccessful() && response.body() != null) {
                ZentaliaSharedPreferences.setAuthToken(LoginActivity.this, response.body().getToken());
                openHome();
            } else {
                // Only the first message from the server is shown.
                LoginResponse.LoginResponseError error = ErrorUtils.parseError(LoginResponse.LoginResponseError.class, response);
                // Nothing is shown if the error body can't be parsed or has no messages.
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(LoginActivity.this, error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A network failure only closes the dialog and logs the trace; the form stays filled
            // for another try.
            t.printStackTrace();
        }
    }

    public class ForgotPasswordCallback implements Callback<PasswordForgotResponse> {
        @Override
        public void onResponse(Call<PasswordForgotResponse> call, Response<PasswordForgotResponse> response) {
            // There is no progress dialog to close here, since showForgotPassword opened none.
            if (response.isSuccessful()) {
                Toast.makeText(LoginActivity.this, R.string.forgot_password_sent, Toast.LENGTH_LONG).show();
            } else {
                PasswordForgotResponse.PasswordForgotResponseError error = ErrorUtils.parseError(PasswordForgotResponse.PasswordForgotResponseError.class, response);
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(LoginActivity.this, error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<PasswordForgotResponse> call, Throwable t) {
            // A failed request is only logged; the user sees no message.
            t.printStackTrace();
        }
    }
}
