/*
 * Wires a SendPatientMessageFragment's spinner, text field and counter views from an inflated
 * layout into its fields, and attaches a click listener on the send view that calls
 * setOnMessageClicked. The constructor must run before the fragment reads those fields. The unbind
 * method reverses this by nulling the fields and removing the listener, and it may run only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class SendPatientMessageFragment_ViewBinding implements Unbinder {
  private SendPatientMessageFragment target;

  /**
   * Kept only so unbind can detach the listener from the send view.
   */
  private View view2131231024;

  public SendPatientMessageFragment_ViewBinding(final SendPatientMessageFragment target,
      View source) {
    this.target = target;

    View view;
    target.messageType = Utils.findRequiredViewAsType(source, R.id.message_type, "field 'messageType'", Spinner.class);
    target.messageContext = Utils.findRequiredViewAsType(source, R.id.message_context, "field 'messageContext'", EditText.class);
    target.counter = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_message, "method 'setOnMessageClicked'");
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnMessageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SendPatientMessageFragment target = this.target;
    // The first call nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageType = null;
    target.messageContext = null;
    target.counter = null;

    view2131231024.setOnClickListener(null);
    view2131231024 = null;
  }
}
