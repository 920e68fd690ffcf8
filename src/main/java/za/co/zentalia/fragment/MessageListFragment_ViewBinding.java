/*
 * Butter Knife binding for MessageListFragment. It fills the list and search-field fields and
 * wires the search button to searchMessage. unbind clears the fields and the click listener, and
 * may be called only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View searchMessageView;

  public MessageListFragment_ViewBinding(final MessageListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.textSearch = Utils.findRequiredViewAsType(source, R.id.text_search, "field 'textSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_message, "method 'searchMessage'");
    searchMessageView = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before the first one is
    // handled, so a double tap calls searchMessage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.searchMessage();
      }
    });
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    // A second unbind throws instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textSearch = null;

    // Removing the listener drops the button's reference to the fragment through the anonymous
    // class.
    searchMessageView.setOnClickListener(null);
    searchMessageView = null;
  }
}
