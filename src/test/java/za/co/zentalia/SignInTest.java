/*
 * Tests LoginActivity's form and its forgotten-password dialog against the live server. It also
 * tests what the app does when an answer is 403, when a request times out and when there is no
 * network. Server answers are awaited with waitFor, and toasts are compared with lastToast.
 * Because dialogs from activities of earlier tests can still show, dialogsOf keeps only those
 * whose context chain ends at the activity under test.
 */
package za.co.zentalia;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.LoginActivity;
import za.co.zentalia.api.authentication.AuthenticationInterceptor;
import za.co.zentalia.fragment.DashboardViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, forgotten password, and what BaseActivity does on 403, timeout and no network. */
public class SignInTest extends AppTestSupport {

    /**
     * Fills both fields, then presses login. It does not idle, so callers wait for the outcome
     * themselves.
     */
    private static void type(LoginActivity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pass);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void seededLoginStoresTokenAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        type(login, USERNAME, PASSWORD);
        // A successful login finishes the login screen, stores a token and opens home on the
        // dashboard fragment.
        waitFor(login::isFinishing);
        assertNotNull(ZentaliaSharedPreferences.getAuthToken(login));
        HomeActivity home = next(login, HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DashboardViewFragment);
    }

    @Test
    public void wrongPasswordShowsServerErrorAndEmptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = start(LoginActivity.class);
        // A unique wrong password; the server's own message is expected as the toast.
        type(login, USERNAME, "wrong" + System.nanoTime());
        waitFor(() -> lastToast() != null);
        assertEquals("Unable to log in with provided credentials.", lastToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ZentaliaSharedPreferences.getAuthToken(login));

        // After the reset, any progress dialog from the empty-field attempts would be the latest
        // dialog.
        ShadowDialog.reset();
        type(login, "", PASSWORD);
        EditText username = login.findViewById(R.id.login_username);
        assertEquals(login.getString(R.string.empty_field), username.getError().toString());
        type(login, USERNAME, "");
        EditText password = login.findViewById(R.id.login_password);
        assertEquals(login.getString(R.string.empty_field), password.getError().toString());
        // no progress dialog: the call was never sent
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    /**
     * Remembers the toast shown before, so that in the second call in a test the wait stops only
     * at a new toast and not the first call's. The positive button must close the dialog before
     * the answer comes.
     */
    private static String forgot(LoginActivity login, String email) {
        ShadowDialog.reset();
        String before = lastToast();
        login.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_email)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> lastToast() != null && !lastToast().equals(before));
        return lastToast();
    }

    @Test
    public void forgotPasswordAcceptsKnownEmailAndShowsServerErrorForUnknown() {
        LoginActivity login = start(LoginActivity.class);
        assertEquals(login.getString(R.string.forgot_password_sent), forgot(login, "drsmith@example.com"));
        // A unique unknown address, so it cannot match a user made in an earlier run.
        assertEquals("There is no active user associated with this e-mail address.",
                forgot(login, "nobody" + System.nanoTime() + "@example.com"));
    }

    @Test
    public void forbiddenAnswerClearsTokenAndOpensLogin() {
        logIn();
        // The stale token replaces the good one, so home's first request is expected to get 403,
        // clear the token and open login.
        ZentaliaSharedPreferences.setAuthToken(RuntimeEnvironment.getApplication(), "stale" + System.nanoTime());
        HomeActivity home = start(HomeActivity.class);
        waitFor(home::isFinishing);
        assertNull(ZentaliaSharedPreferences.getAuthToken(home));
        LoginActivity login = next(home, LoginActivity.class);
        assertTrue(shown(login.findViewById(R.id.login_username)));
    }

    /** The shown dialogs that belong to this activity (earlier tests' screens hear the bus too). */
    private static List<Dialog> dialogsOf(android.app.Activity activity) {
        List<Dialog> mine = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps ContextWrapper layers until it reaches the activity or a context that wraps
            // nothing.
            while (c instanceof ContextWrapper && c != activity) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == activity && d.isShowing()) {
                mine.add(d);
            }
        }
        return mine;
    }

    private static String title(Dialog dialog) {
        // Uses AppCompat's alertTitle id, so it works only on AppCompat alert dialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void timedOutFirstAttemptIsRetriedAndHomeShowsOneTimeoutDialogAtATime() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        // Counter in an array so that the interceptor lambda can change it.
        int[] attempts = {0};
        // the app's interceptor, with a first attempt that times out below it
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthenticationInterceptor())
                .addInterceptor(chain -> {
                    // Only the first attempt of each call throws, so two attempts per call means
                    // the app retried once and got the 200.
                    if (attempts[0]++ == 0) {
                        throw new SocketTimeoutException("timeout");
                    }
                    return chain.proceed(chain.request());
                })
                .build();
        Request request = new Request.Builder().url(System.getProperty("zentalia.url") + "api/dashboard/")
                .header("Authorization", header()).build();
        // Two timed-out calls in a row must still leave a single timeout dialog on home.
        for (int i = 0; i < 2; i++) {
            attempts[0] = 0;
            try (Response response = client.newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            assertEquals(2, attempts[0]);
        }
        waitFor(() -> !dialogsOf(home).isEmpty());
        List<Dialog> dialogs = dialogsOf(home);
        assertEquals(1, dialogs.size());
        assertEquals(home.getString(R.string.timeout_title), title(dialogs.get(0)));
        // dismissed with Back, the next timeout shows the dialog again
        dialogs.get(0).onBackPressed();
        waitFor(() -> dialogsOf(home).isEmpty());
        // Reset, so the third call's first attempt times out again.
        attempts[0] = 0;
        client.newCall(request).execute().close();
        waitFor(() -> dialogsOf(home).size() == 1);
    }

    @Test
    public void withoutNetworkHomeShowsTheNetworkDialog() {
        logIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The disconnected Wi-Fi network is set before home starts. The dialog is checked without
        // waiting, so it is expected to show during start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        HomeActivity home = start(HomeActivity.class);
        List<Dialog> dialogs = dialogsOf(home);
        assertEquals(1, dialogs.size());
        assertEquals(home.getString(R.string.network_title), title(dialogs.get(0)));
    }
}
