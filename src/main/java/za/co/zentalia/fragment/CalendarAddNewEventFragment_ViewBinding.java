/*
 * Connects a `CalendarAddNewEventFragment` to its layout through ButterKnife's `Unbinder`. The
 * constructor looks up each required view by id, casts it and assigns it to the fragment's fields.
 * It also attaches debounced click listeners that call the fragment's handlers. `unbind` later
 * clears those fields and detaches the listeners, so the fragment keeps no views after it.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class CalendarAddNewEventFragment_ViewBinding implements Unbinder {
  private CalendarAddNewEventFragment target;

  /**
   * Each clickable view is kept in its own field only so that `unbind` can remove its listener
   * later.
   */
  private View view7f0800ad;

  private View view7f0800b4;

  private View view7f0800b3;

  private View view7f08015e;

  private View view7f080082;

  private View view7f080066;

  @UiThread
  public CalendarAddNewEventFragment_ViewBinding(final CalendarAddNewEventFragment target,
      View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'description'", EditText.class);
    // `findRequiredView` fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.event_date, "field 'dateAppointment' and method 'onStartClicked'");
    target.dateAppointment = Utils.castView(view, R.id.event_date, "field 'dateAppointment'", EditText.class);
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_start_time, "field 'startTimeAppointment' and method 'onStartTimeClicked'");
    target.startTimeAppointment = Utils.castView(view, R.id.event_start_time, "field 'startTimeAppointment'", EditText.class);
    view7f0800b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The start and end fields share one handler; the tapped view is cast to `EditText` and
        // passed in, so `getTimeSelected` edits whichever field was clicked.
        target.onStartTimeClicked(Utils.castParam(p0, "doClick", 0, "onStartTimeClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.event_end_time, "field 'endTimeAppointment' and method 'onStartTimeClicked'");
    target.endTimeAppointment = Utils.castView(view, R.id.event_end_time, "field 'endTimeAppointment'", EditText.class);
    view7f0800b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTimeClicked(Utils.castParam(p0, "doClick", 0, "onStartTimeClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_option, "field 'repeatOption' and method 'onRepeatClicked'");
    target.repeatOption = Utils.castView(view, R.id.repeat_option, "field 'repeatOption'", EditText.class);
    view7f08015e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatClicked();
      }
    });
    // The create and cancel buttons only get listeners; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.create_event, "method 'onButtonEventClicked'");
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonEventClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view7f080066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarAddNewEventFragment target = this.target;
    // A second call throws, because the first call sets `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.dateAppointment = null;
    target.startTimeAppointment = null;
    target.endTimeAppointment = null;
    target.repeatOption = null;

    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;
    view7f0800b3.setOnClickListener(null);
    view7f0800b3 = null;
    view7f08015e.setOnClickListener(null);
    view7f08015e = null;
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
    view7f080066.setOnClickListener(null);
    view7f080066 = null;
  }
}
