package za.co.zentalia.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.zentalia.R;

/**
 * Binds SearchPatientFragment's result list to the inflated layout; unbind clears it again.
 */
public class SearchPatientFragment_ViewBinding implements Unbinder {
  private SearchPatientFragment target;

  @UiThread
  public SearchPatientFragment_ViewBinding(SearchPatientFragment target, View source) {
    this.target = target;

    // Throws if the layout has no recycler_view or it is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPatientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
