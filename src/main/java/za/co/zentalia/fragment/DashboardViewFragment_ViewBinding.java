/*
 * Connects DashboardViewFragment to its tab strip and pager. The constructor looks up both
 * required views by id and type into the fragment's fields, and unbind clears them again.
 */
package za.co.zentalia.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import za.co.zentalia.R;

public class DashboardViewFragment_ViewBinding implements Unbinder {
  private DashboardViewFragment target;

  public DashboardViewFragment_ViewBinding(DashboardViewFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DashboardViewFragment target = this.target;
    // A null target means unbind has already run, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;
  }
}
