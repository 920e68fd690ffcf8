/*
 * Connects four clickable views in a SettingsPageFragment layout to its Profile,
 * onAccountsClicked, Logout and onRateClicked methods through ButterKnife's debouncing click
 * listeners. Nothing is written into the fragment's own fields. Each view is looked up in the
 * given source, and construction throws if one is missing. The views are stored here only so
 * unbind can clear their listeners, and unbind may run only once.
 */
package za.co.zentalia.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class SettingsPageFragment_ViewBinding implements Unbinder {
  private SettingsPageFragment target;

  private View view2131231065;

  private View view2131230865;

  private View view2131231005;

  private View view2131231120;

  public SettingsPageFragment_ViewBinding(final SettingsPageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.profile_option_layout, "method 'Profile'");
    view2131231065 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap triggers the fragment
    // method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Profile();
      }
    });
    view = Utils.findRequiredView(source, R.id.accounts_option_layout, "method 'onAccountsClicked'");
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'Logout'");
    view2131231005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_this_app, "method 'onRateClicked'");
    view2131231120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The first unbind sets target to null, so a second call throws here before any listener is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous listener's reference to the fragment held by the
    // view.
    view2131231065.setOnClickListener(null);
    view2131231065 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131231005.setOnClickListener(null);
    view2131231005 = null;
    view2131231120.setOnClickListener(null);
    view2131231120 = null;
  }
}
