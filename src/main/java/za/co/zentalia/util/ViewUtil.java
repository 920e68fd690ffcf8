package za.co.zentalia.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtil {

    /**
     * Clears a validation error from the field and puts its own icon back at its right edge,
     * where the error icon sat.
     */
    public static void viewWithoutErrors(EditText editText, int drawableResource) {
        editText.setError(null);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResource, 0);
    }

    /**
     * Hides the soft keyboard of the activity's window, whichever view holds the focus.
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
