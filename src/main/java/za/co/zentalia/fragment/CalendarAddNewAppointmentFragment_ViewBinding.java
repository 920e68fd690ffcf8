/*
 * Connects the fragment's views and click handlers. The constructor finds each required view in
 * the inflated layout, assigns it to the matching fragment field, and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. The clickable views are kept
 * here so unbind can remove their listeners later. unbind clears the fragment's fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;
import za.co.zentalia.view.CustomAutoComplete;

public class CalendarAddNewAppointmentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which also marks the binding as cleared.
   */
  private CalendarAddNewAppointmentFragment target;

  private View dateAppointmentView;
  private View startTimeAppointmentView;
  private View repeatOptionView;
  private View createEventView;
  private View cancelView;

  public CalendarAddNewAppointmentFragment_ViewBinding(final CalendarAddNewAppointmentFragment target,
      View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.patient = Utils.findRequiredViewAsType(source, R.id.patient_search, "field 'patient'", CustomAutoComplete.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.appointment_search, "field 'type'", CustomAutoComplete.class);
    View view;
    view = Utils.findRequiredView(source, R.id.date_appointment, "field 'dateAppointment' and method 'onStartClicked'");
    target.dateAppointment = Utils.castView(view, R.id.date_appointment, "field 'dateAppointment'", EditText.class);
    dateAppointmentView = view;
    // The debouncing listener ignores a further click until the current one has been handled, so a
    // double tap does not open two dialogs or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_appointment, "field 'startTimeAppointment' and method 'onStartTimeClicked'");
    target.startTimeAppointment = Utils.castView(view, R.id.start_time_appointment, "field 'startTimeAppointment'", EditText.class);
    startTimeAppointmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the clicked view is not an EditText.
        target.onStartTimeClicked(Utils.castParam(p0, "doClick", 0, "onStartTimeClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_option, "field 'repeatOption' and method 'onRepeatClicked'");
    target.repeatOption = Utils.castView(view, R.id.repeat_option, "field 'repeatOption'", EditText.class);
    repeatOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatClicked();
      }
    });
    // create_event and cancel have no fields in the fragment, so only a listener is attached and
    // the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.create_event, "method 'onButtonEventClicked'");
    createEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonEventClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarAddNewAppointmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patient = null;
    target.type = null;
    target.dateAppointment = null;
    target.startTimeAppointment = null;
    target.repeatOption = null;

    // Removing the listeners drops the references to target held by the anonymous click handlers.
    dateAppointmentView.setOnClickListener(null);
    dateAppointmentView = null;
    startTimeAppointmentView.setOnClickListener(null);
    startTimeAppointmentView = null;
    repeatOptionView.setOnClickListener(null);
    repeatOptionView = null;
    createEventView.setOnClickListener(null);
    createEventView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
