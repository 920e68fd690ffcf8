/*
 * Feeds a Spinner with rows that each pair a text label with an icon, using one layout for both
 * the closed spinner and its drop-down list. Both getView and getDropDownView delegate to
 * getCustomView, which inflates spinner_value_layout and fills it from two parallel arrays.
 */
package za.co.zentalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.zentalia.R;

public class SpinnerCustomAdapter extends ArrayAdapter<String> {
    private Context ctx;
    private String[] contentArray;
    private Integer[] imageArray;

    /**
     * The layout and text view are fixed here, and objects sets the row count. imageArray must
     * therefore hold at least as many drawable resource ids as objects has labels, since both are
     * indexed by the same position.
     */
    public SpinnerCustomAdapter(Context c, int textViewResourceId, String[] objects, Integer[] imageArray) {
        super(c, R.layout.spinner_value_layout, R.id.display_spinner_text, objects);
        this.ctx = c;
        this.contentArray = objects;
        this.imageArray = imageArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View mySpinner = inflater.inflate(R.layout.spinner_value_layout, parent, false);

        TextView main_text = mySpinner.findViewById(R.id.display_spinner_text);
        main_text.setText(contentArray[position]);

        ImageView left_icon = mySpinner.findViewById(R.id.display_spinner_image);

        // The value is used as a drawable resource id.
        left_icon.setImageResource(imageArray[position]);

        return mySpinner;
    }
}
