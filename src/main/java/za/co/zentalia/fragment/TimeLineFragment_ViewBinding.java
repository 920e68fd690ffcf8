/*
 * Populates TimeLineFragment's seven view fields from its inflated layout and routes clicks on the
 * header layout to TimeLineHeader through a debouncing listener. ButterKnife finds and builds this
 * class when the fragment calls ButterKnife.bind in onCreateView. Every lookup throws if the view
 * is missing or has the wrong type, so the layout must contain all eight ids. The unbind method
 * nulls the fields and removes the header listener, and a second call throws.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class TimeLineFragment_ViewBinding implements Unbinder {
  private TimeLineFragment target;

  /**
   * The header view is kept so unbind can remove its click listener.
   */
  private View view2131231167;

  public TimeLineFragment_ViewBinding(final TimeLineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name when the id is absent or the view
    // cannot be cast.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", LinearLayout.class);
    target.dayOfMonth = Utils.findRequiredViewAsType(source, R.id.date_day, "field 'dayOfMonth'", TextView.class);
    target.dayWeek = Utils.findRequiredViewAsType(source, R.id.date_week_day, "field 'dayWeek'", TextView.class);
    target.monthAndYear = Utils.findRequiredViewAsType(source, R.id.date_month_year, "field 'monthAndYear'", TextView.class);
    target.coffee = Utils.findRequiredViewAsType(source, R.id.coffee_view, "field 'coffee'", LinearLayout.class);
    target.coffeeText = Utils.findRequiredViewAsType(source, R.id.coffeeTextOne, "field 'coffeeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timeline_header_Layout, "method 'TimeLineHeader'");
    view2131231167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TimeLineHeader();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable for clearing its fields after this.target is
    // nulled.
    TimeLineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.dayOfMonth = null;
    target.dayWeek = null;
    target.monthAndYear = null;
    target.coffee = null;
    target.coffeeText = null;

    view2131231167.setOnClickListener(null);
    view2131231167 = null;
  }
}
