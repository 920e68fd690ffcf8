/*
 * Assigns InvoicePaymentFragment's amount, payment type, date and discount views from the inflated
 * layout and attaches debounced click listeners that call onPaymentDateClicked and onPayClicked.
 * The constructor needs a layout that holds every id; unbind can run once, and a second call
 * throws.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

/**
 * Wires InvoicePaymentFragment's amount, payment type, date and discount views, and routes the
 * date field and the pay button to their handlers; unbind reverses it.
 */
public class InvoicePaymentFragment_ViewBinding implements Unbinder {
  private InvoicePaymentFragment target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View paymentDateView;

  private View payInvoiceView;

  @UiThread
  public InvoicePaymentFragment_ViewBinding(final InvoicePaymentFragment target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.payment_amount, "field 'amount'", TextView.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'paymentType'", Spinner.class);
    // The date view is looked up once and serves as both the bound field and the click target;
    // castView throws if it is not an EditText.
    view = Utils.findRequiredView(source, R.id.payment_date, "field 'paymentDate' and method 'onPaymentDateClicked'");
    target.paymentDate = Utils.castView(view, R.id.payment_date, "field 'paymentDate'", EditText.class);
    paymentDateView = view;
    // Debounced, so a double tap on the date field opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentDateClicked();
      }
    });
    target.discountAmount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'discountAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pay_invoice, "method 'onPayClicked'");
    payInvoiceView = view;
    // Debounced like the date field, so a double tap on pay runs validation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoicePaymentFragment target = this.target;
    // The target is cleared first, which makes any later unbind throw instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.paymentType = null;
    target.paymentDate = null;
    target.discountAmount = null;

    // Removing the listeners drops their reference to the fragment along with the views.
    paymentDateView.setOnClickListener(null);
    paymentDateView = null;
    payInvoiceView.setOnClickListener(null);
    payInvoiceView = null;
  }
}
