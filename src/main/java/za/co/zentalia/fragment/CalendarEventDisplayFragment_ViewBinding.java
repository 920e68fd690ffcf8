/*
 * Binds the views of the CalendarEventDisplayFragment layout into the fragment's fields, sends
 * clicks on six views to the fragment's handler methods, and undoes both in unbind. The
 * constructor finds each view by id in source and casts it to the field's type. Where a handler is
 * attached, it also keeps the view in a private field so unbind can reach that listener again.
 * unbind clears the target reference before anything else, so a binding can be unbound only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.zentalia.R;

public class CalendarEventDisplayFragment_ViewBinding implements Unbinder {
  private CalendarEventDisplayFragment target;

  /**
   * Each view held in these fields has a click listener set in the constructor. For edit_cancel
   * and create_event, this is the only reference, since the fragment has no field for them.
   */
  private View view7f0800af;

  private View view7f0800b2;

  private View view7f0800b1;

  private View view7f08009c;

  private View view7f08009e;

  private View view7f080082;

  public CalendarEventDisplayFragment_ViewBinding(final CalendarEventDisplayFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error.
    target.monthDay = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'monthDay'", TextView.class);
    target.dayName = Utils.findRequiredViewAsType(source, R.id.appointment_day_name, "field 'dayName'", TextView.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.appointment_year, "field 'year'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.event_edit_description, "field 'description'", EditText.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.event_edit_date, "field 'dateAppointment' and method 'onStartClicked'");
    target.dateAppointment = Utils.castView(view, R.id.event_edit_date, "field 'dateAppointment'", EditText.class);
    view7f0800af = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely, so
    // a double tap calls onStartClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_edit_start_time, "field 'startTimeAppointment' and method 'onStartTimeClicked'");
    target.startTimeAppointment = Utils.castView(view, R.id.event_edit_start_time, "field 'startTimeAppointment'", EditText.class);
    view7f0800b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam passes the clicked view to the handler as an EditText. The end-time field
        // below uses the same onStartTimeClicked, so the argument is what separates a start tap
        // from an end tap.
        target.onStartTimeClicked(Utils.<EditText>castParam(p0, "doClick", 0, "onStartTimeClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.event_edit_end_time, "field 'endTimeAppointment' and method 'onStartTimeClicked'");
    target.endTimeAppointment = Utils.castView(view, R.id.event_edit_end_time, "field 'endTimeAppointment'", EditText.class);
    view7f0800b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTimeClicked(Utils.<EditText>castParam(p0, "doClick", 0, "onStartTimeClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_appointment, "field 'editAppointment' and method 'onFabClicked'");
    target.editAppointment = Utils.castView(view, R.id.edit_appointment, "field 'editAppointment'", FloatingActionButton.class);
    view7f08009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", LinearLayout.class);
    // edit_cancel is bound only to onDeleteClicked and sets no fragment field.
    view = Utils.findRequiredView(source, R.id.edit_cancel, "method 'onDeleteClicked'");
    view7f08009e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_event, "method 'onSubmitClicked'");
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarEventDisplayFragment target = this.target;
    // Because this.target is cleared before the fields, a second unbind call throws instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthDay = null;
    target.dayName = null;
    target.year = null;
    target.description = null;
    target.dateAppointment = null;
    target.startTimeAppointment = null;
    target.endTimeAppointment = null;
    target.editAppointment = null;
    target.footer = null;

    // The anonymous listeners capture the target fragment, so removing them drops that reference
    // from views that may outlive this binding.
    view7f0800af.setOnClickListener(null);
    view7f0800af = null;
    view7f0800b2.setOnClickListener(null);
    view7f0800b2 = null;
    view7f0800b1.setOnClickListener(null);
    view7f0800b1 = null;
    view7f08009c.setOnClickListener(null);
    view7f08009c = null;
    view7f08009e.setOnClickListener(null);
    view7f08009e = null;
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
  }
}
