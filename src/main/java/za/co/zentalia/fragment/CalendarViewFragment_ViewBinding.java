/*
 * Binds the tab strip and pager of CalendarViewFragment into its fields and sends each touch of
 * the pager to disableSwipeView, returning that method's result to the view.
 */
package za.co.zentalia.fragment;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import za.co.zentalia.R;
import za.co.zentalia.view.CustomViewPager;

public class CalendarViewFragment_ViewBinding implements Unbinder {
  private CalendarViewFragment target;

  private View view7f08011e;

  public CalendarViewFragment_ViewBinding(final CalendarViewFragment target, View source) {
    this.target = target;

    View view;
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.pager, "field 'mViewPager' and method 'disableSwipeView'");
    target.mViewPager = Utils.castView(view, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    view7f08011e = view;
    // A true result consumes the touch. Once disableSwipeView installs its own listener this one
    // no longer runs, and unbind clears whichever listener the pager holds by then.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.disableSwipeView();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarViewFragment target = this.target;
    // Throws on a second call, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;

    view7f08011e.setOnTouchListener(null);
    view7f08011e = null;
  }
}
