/*
 * Binds the calendar, month title and floating menu of CalendarMonthViewFragment into its fields.
 * Clicks on the appointment and event buttons go to onAppointmentClicked and onEventClicked. Those
 * two buttons are held here so unbind can remove their listeners after it clears the fragment's
 * fields.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import za.co.zentalia.R;

public class CalendarMonthViewFragment_ViewBinding implements Unbinder {
  private CalendarMonthViewFragment target;

  private View view7f08004d;

  private View view7f0800ac;

  public CalendarMonthViewFragment_ViewBinding(final CalendarMonthViewFragment target,
      View source) {
    this.target = target;

    View view;
    target.compactCalendarView = Utils.findRequiredViewAsType(source, R.id.compactcalendar_view, "field 'compactCalendarView'", CompactCalendarView.class);
    target.currentMonthTextView = Utils.findRequiredViewAsType(source, R.id.display_month, "field 'currentMonthTextView'", TextView.class);
    target.menuFab = Utils.findRequiredViewAsType(source, R.id.menu_fab, "field 'menuFab'", FloatingActionMenu.class);
    // The buttons have no field on the fragment, so these private references are the only link to
    // them. The quoted text appears in the error thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.appointment, "method 'onAppointmentClicked'");
    view7f08004d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppointmentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event, "method 'onEventClicked'");
    view7f0800ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarMonthViewFragment target = this.target;
    // target is cleared before anything else, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.compactCalendarView = null;
    target.currentMonthTextView = null;
    target.menuFab = null;

    view7f08004d.setOnClickListener(null);
    view7f08004d = null;
    view7f0800ac.setOnClickListener(null);
    view7f0800ac = null;
  }
}
