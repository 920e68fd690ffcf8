/*
 * Autocomplete text field whose suggestion items are SearchResultsResponse objects; choosing one
 * fills the field with that item's value field.
 */
package za.co.zentalia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import za.co.zentalia.api.response.SearchResultsResponse;

public class CustomAutoComplete extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    public CustomAutoComplete(Context context) {
        super(context);
    }

    public CustomAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every adapter item must be a SearchResultsResponse, or the cast throws ClassCastException.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {

        return ((SearchResultsResponse) selectedItem).value;
    }
}
