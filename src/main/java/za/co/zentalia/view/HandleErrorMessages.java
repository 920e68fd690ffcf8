/*
 * Shows Saripaar validation failures on the form. Each failed rule's message goes onto its view as
 * an error with a warning icon. Views that are not an EditText, CheckBox or RadioButton get a long
 * toast instead. The context given to the constructor resolves both the messages and the icon.
 */
package za.co.zentalia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mobsandgeeks.saripaar.ValidationError;

import java.util.List;

import za.co.zentalia.R;

public class HandleErrorMessages {

    private Context context;

    public HandleErrorMessages(Context context) {
        this.context = context;
    }

    //######### FORM ERROR MESSAGES INDICATOR #########
    public void displayErrorMessagesOnForm(List<ValidationError> errors) {
        // Holds the sequence of the rule being handled and is reread for each failed rule.
        int sequenceForRule = 0;

        for (int i = 0; i < errors.size(); i++) {
            View view = errors.get(i).getView();

            // An error may carry several failed rules, applied in list order, so on a text view a
            // later message replaces an earlier one.
            for (int j = 0; j < errors.get(i).getFailedRules().size(); j++) {
                String message = errors.get(i).getFailedRules().get(j).getMessage(context);
                sequenceForRule = errors.get(i).getFailedRules().get(j).getSequence();

                // For a rule with sequence 1 on an EditText, the break below ends that view's
                // rules, so its message stays shown; other view types and sequences go on through
                // every rule.
                if (sequenceForRule == 1) {
                    if ((view instanceof EditText)) {
                        ((EditText) view).setError(message, getErrorDrawableResource());
                        break;
                    } else if ((view instanceof CheckBox)) {
                        ((CheckBox) view).setError(message, getErrorDrawableResource());
                    } else if ((view instanceof RadioButton)) {
                        ((RadioButton) view).setError(message, getErrorDrawableResource());
                    } else {
                        // One toast per failed rule, so a view with two failed rules shows two
                        // toasts.
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if ((view instanceof EditText)) {
                        ((EditText) view).setError(message, getErrorDrawableResource());
                    } else if ((view instanceof CheckBox)) {
                        ((CheckBox) view).setError(message, getErrorDrawableResource());
                    } else if ((view instanceof RadioButton)) {
                        ((RadioButton) view).setError(message, getErrorDrawableResource());
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds a new drawable on each call; setError expects the drawable's bounds to be set
     * already, so they are set to its intrinsic size. Returns null when the resource cannot be
     * loaded.
     */
    protected Drawable getErrorDrawableResource() {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icn_warning);
        if (drawable != null) {

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        }
        return drawable;
    }

}
