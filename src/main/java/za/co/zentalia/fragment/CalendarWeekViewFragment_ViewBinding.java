/*
 * Wires the week-calendar fragment to its layout. The constructor looks up each required view
 * under the source view and stores the typed ones straight into the fragment's fields. It also
 * attaches click listeners that forward to the fragment's handler methods. Views that carry a
 * listener are kept in this object's own fields so that unbind can detach them later. unbind
 * clears the fragment's view fields, removes each listener and drops every stored reference; a
 * second call throws.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;

import za.co.zentalia.R;
import za.co.zentalia.view.ManipulatedWeekView;

public class CalendarWeekViewFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set in the constructor and nulled by unbind, which is how a
   * repeated unbind is detected.
   */
  private CalendarWeekViewFragment target;

  /**
   * These views and the ones below are kept only so that unbind can remove their click listeners;
   * the fragment itself never receives them.
   */
  private View previousView;

  private View nextView;

  private View mondayLinView;

  private View tuesdayLinView;

  private View wednesdayLinView;

  private View thursdayLinView;

  private View fridayLinView;

  private View saturdayLinView;

  private View sundayLinView;

  private View appointmentView;

  private View eventView;

  /**
   * target is final because the anonymous listeners capture it, and each one keeps a reference to
   * the fragment until unbind removes it.
   */
  public CalendarWeekViewFragment_ViewBinding(final CalendarWeekViewFragment target,
      View source) {
    this.target = target;

    // A reused scratch variable: each block below finds a view, records it in its field, then
    // attaches the listener.
    View view;
    // Each typed lookup throws if the id is absent from source or the view is not of the given
    // class. The quoted text names the field in that error, so every id below must exist in the
    // inflated layout.
    target.monday = Utils.findRequiredViewAsType(source, R.id.monday_week, "field 'monday'", TextView.class);
    target.tuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_week, "field 'tuesday'", TextView.class);
    target.wednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_week, "field 'wednesday'", TextView.class);
    target.thursday = Utils.findRequiredViewAsType(source, R.id.thursday_week, "field 'thursday'", TextView.class);
    target.friday = Utils.findRequiredViewAsType(source, R.id.friday_week, "field 'friday'", TextView.class);
    target.saturday = Utils.findRequiredViewAsType(source, R.id.saturday_week, "field 'saturday'", TextView.class);
    target.sunday = Utils.findRequiredViewAsType(source, R.id.sunday_week, "field 'sunday'", TextView.class);
    target.month_name_in_week = Utils.findRequiredViewAsType(source, R.id.month_name_in_week, "field 'month_name_in_week'", TextView.class);
    // The symbol labels are bound Sunday first, unlike the day labels above. The order has no
    // effect, because each lookup is independent.
    target.sundaySym = Utils.findRequiredViewAsType(source, R.id.sunday_week_symbol, "field 'sundaySym'", TextView.class);
    target.mondaySym = Utils.findRequiredViewAsType(source, R.id.monday_week_symbol, "field 'mondaySym'", TextView.class);
    target.tuesdaySym = Utils.findRequiredViewAsType(source, R.id.tuesday_week_symbol, "field 'tuesdaySym'", TextView.class);
    target.wednesdaySym = Utils.findRequiredViewAsType(source, R.id.wednesday_week_symbol, "field 'wednesdaySym'", TextView.class);
    target.thursdaySym = Utils.findRequiredViewAsType(source, R.id.thursday_week_symbol, "field 'thursdaySym'", TextView.class);
    target.fridaySym = Utils.findRequiredViewAsType(source, R.id.friday_week_symbol, "field 'fridaySym'", TextView.class);
    target.saturdaySym = Utils.findRequiredViewAsType(source, R.id.saturday_week_symbol, "field 'saturdaySym'", TextView.class);
    // The view under R.id.weekView must be a ManipulatedWeekView, or this type check throws.
    target.mWeekView = Utils.findRequiredViewAsType(source, R.id.weekView, "field 'mWeekView'", ManipulatedWeekView.class);
    target.menuFab = Utils.findRequiredViewAsType(source, R.id.menu_fab, "field 'menuFab'", FloatingActionMenu.class);
    target.barDisplay = Utils.findRequiredViewAsType(source, R.id.bar_display, "field 'barDisplay'", LinearLayout.class);
    // Click targets are found without a type check, since setting a listener needs nothing beyond
    // View.
    view = Utils.findRequiredView(source, R.id.previous, "method 'onPreviousClicked'");
    previousView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread re-enables
    // them, so a fast double tap runs onPreviousClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onNextClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    // Tapping a weekday's container row, not its label, calls the matching colour method. The next
    // six blocks repeat this pattern for Tuesday through Sunday.
    view = Utils.findRequiredView(source, R.id.monday_week_lin, "method 'setMondayColour'");
    mondayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMondayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday_week_lin, "method 'setTuesdayColour'");
    tuesdayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTuesdayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday_week_lin, "method 'setWednesdayColour'");
    wednesdayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWednesdayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday_week_lin, "method 'setThursdayColour'");
    thursdayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setThursdayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.friday_week_lin, "method 'setFridayColour'");
    fridayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFridayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday_week_lin, "method 'setSaturdayColour'");
    saturdayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSaturdayColour();
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday_week_lin, "method 'setSundayColour'");
    sundayLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSundayColour();
      }
    });
    // As with every handler here, the fragment method takes no arguments and the clicked view p0
    // is not passed on.
    view = Utils.findRequiredView(source, R.id.appointment, "method 'onAppointmentClicked'");
    appointmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppointmentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event, "method 'onEventClicked'");
    eventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before the field is nulled, so the clearing below still reaches
    // the fragment while a repeat call fails at the null check.
    CalendarWeekViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so that it no longer holds views from the layout this
    // binding was built on.
    target.monday = null;
    target.tuesday = null;
    target.wednesday = null;
    target.thursday = null;
    target.friday = null;
    target.saturday = null;
    target.sunday = null;
    target.month_name_in_week = null;
    target.sundaySym = null;
    target.mondaySym = null;
    target.tuesdaySym = null;
    target.wednesdaySym = null;
    target.thursdaySym = null;
    target.fridaySym = null;
    target.saturdaySym = null;
    target.mWeekView = null;
    target.menuFab = null;
    target.barDisplay = null;

    // Each listener is removed before its field is nulled, because the call needs the stored view.
    // Removing it also drops the anonymous object that captured target.
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    mondayLinView.setOnClickListener(null);
    mondayLinView = null;
    tuesdayLinView.setOnClickListener(null);
    tuesdayLinView = null;
    wednesdayLinView.setOnClickListener(null);
    wednesdayLinView = null;
    thursdayLinView.setOnClickListener(null);
    thursdayLinView = null;
    fridayLinView.setOnClickListener(null);
    fridayLinView = null;
    saturdayLinView.setOnClickListener(null);
    saturdayLinView = null;
    sundayLinView.setOnClickListener(null);
    sundayLinView = null;
    appointmentView.setOnClickListener(null);
    appointmentView = null;
    eventView.setOnClickListener(null);
    eventView = null;
  }
}
