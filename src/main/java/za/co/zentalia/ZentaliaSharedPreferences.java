package za.co.zentalia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the auth token issued at login and the two "seen it" flags of the
 * intro dialogs on the message list and the patient details screen.
 */
public class ZentaliaSharedPreferences {
    private static final String PREFERENCES_NAME = "zentalia_preferences";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_DIALOG = "dialog_messages_shown";
    private static final String KEY_DIALOG_PATIENT = "dialog_patient_shown";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the token; null removes it, which logs the user out.
     */
    public static void setAuthToken(Context context, String token) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (token == null) {
            editor.remove(KEY_AUTH_TOKEN);
        } else {
            editor.putString(KEY_AUTH_TOKEN, token);
        }
        editor.apply();
    }

    /**
     * Returns the stored token, or null when nobody is logged in.
     */
    public static String getAuthToken(Context context) {
        return getPreferences(context).getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * The value of the Authorization header the server expects, "Token " followed by the token.
     */
    public static String getAuthTokenAsHeader(Context context) {
        return "Token " + getAuthToken(context);
    }

    /**
     * True once the message list's intro dialog was confirmed; false until then.
     */
    public static boolean getDialog(Context context) {
        return getPreferences(context).getBoolean(KEY_DIALOG, false);
    }

    public static void setDialog(boolean shown, Context context) {
        getPreferences(context).edit().putBoolean(KEY_DIALOG, shown).apply();
    }

    /**
     * True once the patient details' intro dialog was confirmed; false until then.
     */
    public static boolean getDialogPatient(Context context) {
        return getPreferences(context).getBoolean(KEY_DIALOG_PATIENT, false);
    }

    public static void setDialogPatient(boolean shown, Context context) {
        getPreferences(context).edit().putBoolean(KEY_DIALOG_PATIENT, shown).apply();
    }
}
