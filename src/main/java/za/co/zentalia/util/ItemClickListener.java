package za.co.zentalia.util;

import android.view.View;

/**
 * Tap on a list row: the tapped view and its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
