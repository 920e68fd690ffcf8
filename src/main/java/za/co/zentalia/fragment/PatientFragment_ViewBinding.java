/*
 * Binds PatientFragment's list, search box and progress view from an inflated layout, and wires
 * two clickable views to the fragment's fabSelection and onSearchClicked. The constructor looks up
 * each view by id; a missing required view fails there rather than later in the fragment. The two
 * clickable views are kept in fields only so unbind can remove their listeners. unbind may run
 * once per binding, and a second call throws.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class PatientFragment_ViewBinding implements Unbinder {
  private PatientFragment target;

  private View view2131230789;

  private View view2131231088;

  @UiThread
  public PatientFragment_ViewBinding(final PatientFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.text_search, "field 'searchText'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", LinearLayout.class);
    // The stored reference lets unbind reach the same view without looking it up again.
    view = Utils.findRequiredView(source, R.id.add_new_patient, "method 'fabSelection'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onSearchClicked'");
    view2131231088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and then clearing the field means a repeat call fails at the
    // null check instead of nulling the fields of a fragment a second time.
    PatientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchText = null;
    target.progressBar = null;

    // Removing the listeners matters because each anonymous listener holds the fragment, so a view
    // that outlives the binding would otherwise keep the fragment reachable.
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131231088.setOnClickListener(null);
    view2131231088 = null;
  }
}
