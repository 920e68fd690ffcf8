/*
 * Connects an InvoiceDetailFragment to its inflated view. The constructor looks up each required
 * view, stores nine of them in the fragment's fields, and attaches debounced click listeners that
 * call the fragment's handlers for four buttons. unbind nulls those fields and detaches the
 * listeners through the views kept here. A second call to unbind throws IllegalStateException.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import za.co.zentalia.R;

/**
 * Binds InvoiceDetailFragment's invoice fields, the action menu and its buttons, and routes the
 * paid, PDF, email and reminder taps to their handlers. unbind reverses it.
 */
public class InvoiceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private InvoiceDetailFragment target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View reminderFabView;

  private View paidView;

  private View pdfFabView;

  private View emailFabView;

  @UiThread
  public InvoiceDetailFragment_ViewBinding(final InvoiceDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the id is missing from the layout or the view has the wrong type.
    target.patientName = Utils.findRequiredViewAsType(source, R.id.invoice_patient_name, "field 'patientName'", EditText.class);
    target.invoiceDate = Utils.findRequiredViewAsType(source, R.id.invoice_date, "field 'invoiceDate'", EditText.class);
    target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.invoice_number, "field 'invoiceNumber'", EditText.class);
    target.appointmentType = Utils.findRequiredViewAsType(source, R.id.invoice_appointment_type, "field 'appointmentType'", EditText.class);
    target.invoiceAmount = Utils.findRequiredViewAsType(source, R.id.invoice_amount, "field 'invoiceAmount'", EditText.class);
    target.menuFab = Utils.findRequiredViewAsType(source, R.id.menu_fab, "field 'menuFab'", FloatingActionMenu.class);
    // The description names both the field and the handler, so an error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.reminder_fab, "field 'reminderFab' and method 'onRemindFabClicked'");
    // The type is checked separately from the lookup because the same view also receives the click
    // listener.
    target.reminderFab = Utils.castView(view, R.id.reminder_fab, "field 'reminderFab'", FloatingActionButton.class);
    reminderFabView = view;
    // A debounced listener drops a second tap that arrives before the first one is handled, so a
    // double tap sends one reminder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener holds target, the constructor parameter, rather than this.target, so it
        // still reaches the fragment after unbind; detaching it in unbind drops that reference.
        target.onRemindFabClicked();
      }
    });
    target.status = Utils.findRequiredViewAsType(source, R.id.invoice_status, "field 'status'", EditText.class);
    view = Utils.findRequiredView(source, R.id.paid, "field 'pay' and method 'onPaidClicked'");
    target.pay = Utils.castView(view, R.id.paid, "field 'pay'", Button.class);
    paidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaidClicked();
      }
    });
    // The PDF and email buttons are bound only for their clicks; the fragment has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.pdf_fab, "method 'onPdfFabClicked'");
    pdfFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPdfFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_fab, "method 'onEmailFabClicked'");
    emailFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.patientName = null;
    target.invoiceDate = null;
    target.invoiceNumber = null;
    target.appointmentType = null;
    target.invoiceAmount = null;
    target.menuFab = null;
    target.reminderFab = null;
    target.status = null;
    target.pay = null;

    // Listeners are removed through the kept views, because the fragment's fields were just nulled
    // and never covered the PDF and email buttons.
    reminderFabView.setOnClickListener(null);
    reminderFabView = null;
    paidView.setOnClickListener(null);
    paidView = null;
    pdfFabView.setOnClickListener(null);
    pdfFabView = null;
    emailFabView.setOnClickListener(null);
    emailFabView = null;
  }
}
