/*
 * Base screen that ties each activity to the shared event bus and reacts to two app-wide events: a
 * forbidden response clears the saved auth token and sends the user to the login screen, and a
 * socket timeout shows one dismissible notice. On every resume it also checks connectivity and,
 * when there is none, shows a dialog whose only button closes the screen and ends the process.
 * Subclasses can call register and unregister freely, since both check the isRegistered flag
 * first.
 */
package za.co.zentalia.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.R;
import za.co.zentalia.activity.LoginActivity;
import za.co.zentalia.api.response.SocketTimeout;
import za.co.zentalia.api.response.UnhandledForbidden403Event;
import za.co.zentalia.util.NetworkUtil;

/**
 * Base screen that listens on the default EventBus. It registers in onCreate and onResume and
 * unregisters in onStop and onDestroy, so only the shown screen answers an event.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Shared by register and unregister so that calls from several lifecycle steps neither
     * register this instance twice nor unregister one that is not on the bus.
     */
    protected boolean isRegistered = false;
    boolean showDialog = true;
    NetworkUtil networkUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onResume, which always follows onCreate, reads it to check the
        // connection.
        networkUtil = new NetworkUtil(this);
        register();
    }

    protected void register() {
        if (!isRegistered) {
            try {
                EventBus.getDefault().register(this);
                // Set only after a successful register, so if registration throws, the flag stays
                // false and the next onResume tries again.
                isRegistered = true;
            } catch (RuntimeException e) {
                Log.d(TAG, "Unable to register event bus");
            }
        }
    }

    protected void unregister() {
        if (isRegistered) {
            // Guarded by the flag, so the second call, from onDestroy after onStop, does nothing.
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needed here because onStop unregistered the screen when it was hidden, and the screen
        // must answer events again once it is shown.
        register();
        if (!networkUtil.haveNetworkConnection()) {
            AlertDialog.Builder builder;
            // Material dialog theme on API 21 and later, Holo on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            }
            // Not cancelable, so back or a touch outside cannot close it; the button is the only
            // way out.
            builder.setTitle(R.string.network_title)
                    .setMessage(R.string.no_network_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            // After finish, System.exit(0) ends the whole process instead of
                            // returning to an earlier screen.
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /**
     * MAIN delivers on the UI thread whichever thread posted the event, and starting activities
     * and showing dialogs need that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnhandledForbidden403EventHandler(UnhandledForbidden403Event event) {
        // The token is cleared before the login screen starts, and finish removes this screen so
        // back cannot return to it.
        ZentaliaSharedPreferences.setAuthToken(this, null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketTimeoutHandler(SocketTimeout event) {
        AlertDialog dialog = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new dialog is built for every event, so it is not showing when checked below.
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth).create();
        } else {
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create();
        }

        if (dialog != null && !dialog.isShowing()) {
            // showDialog allows only one timeout dialog per activity at a time. It is reset when
            // OK is pressed or the dialog is cancelled.
            if (showDialog) {
                showDialog = false;
                // Back or an outside touch cancels the dialog without going through the OK button,
                // so this path also has to reset the flag.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        showDialog = true;
                    }
                });
                dialog.setTitle(R.string.timeout_title);
                dialog.setMessage(getString(R.string.zentalia_timeout_message));
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // dismiss does not fire the cancel listener, so the flag is reset here
                        // separately.
                        dialogInterface.dismiss();
                        showDialog = true;
                    }
                });
                dialog.show();
            }
        }
    }
}
