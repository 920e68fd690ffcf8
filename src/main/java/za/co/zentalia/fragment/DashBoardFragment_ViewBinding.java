/*
 * Connects DashBoardFragment to its layout. The constructor looks up the nine required count,
 * title and image views into the fragment's fields and makes four section views forward clicks to
 * its handlers. The section views are kept here so that unbind can remove their listeners. unbind
 * clears every field on both sides and throws if it is called twice.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class DashBoardFragment_ViewBinding implements Unbinder {
  private DashBoardFragment target;

  /**
   * This view and the three below are held only for unbind, which removes each listener and
   * releases the view.
   */
  private View appointmentSectionView;

  private View patientSectionView;

  private View invoiceSectionView;

  private View smsSectionView;

  /**
   * target is final because the four listeners capture it until unbind removes them.
   */
  public DashBoardFragment_ViewBinding(final DashBoardFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in that error.
    target.countPatients = Utils.findRequiredViewAsType(source, R.id.count_patients, "field 'countPatients'", TextView.class);
    target.countAppointment = Utils.findRequiredViewAsType(source, R.id.count_appointment, "field 'countAppointment'", TextView.class);
    target.count_invoice = Utils.findRequiredViewAsType(source, R.id.count_invoice, "field 'count_invoice'", TextView.class);
    target.count_sms = Utils.findRequiredViewAsType(source, R.id.count_sms, "field 'count_sms'", TextView.class);
    target.textAppoint = Utils.findRequiredViewAsType(source, R.id.textAppoint, "field 'textAppoint'", TextView.class);
    target.textPatient = Utils.findRequiredViewAsType(source, R.id.textPatient, "field 'textPatient'", TextView.class);
    target.textInvoice = Utils.findRequiredViewAsType(source, R.id.textInvoice, "field 'textInvoice'", TextView.class);
    target.textSms = Utils.findRequiredViewAsType(source, R.id.textSms, "field 'textSms'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.appoitment_section, "method 'AppointmentSection'");
    appointmentSectionView = view;
    // The debouncing listener drops further taps until the main thread re-enables clicks, so a
    // quick double tap adds one day view, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AppointmentSection();
      }
    });
    view = Utils.findRequiredView(source, R.id.patient_section, "method 'PatientSection'");
    patientSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PatientSection();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_section, "method 'InvoiceSection'");
    invoiceSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.InvoiceSection();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms_section, "method 'SmsSection'");
    smsSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SmsSection();
      }
    });
  }

  @Override
  public void unbind() {
    DashBoardFragment target = this.target;
    // A null target means unbind has already run. The field is nulled before the clearing starts,
    // so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment holding no views from the layout this binding was
    // built on.
    target.countPatients = null;
    target.countAppointment = null;
    target.count_invoice = null;
    target.count_sms = null;
    target.textAppoint = null;
    target.textPatient = null;
    target.textInvoice = null;
    target.textSms = null;
    target.image = null;

    // Each listener is removed before its field is nulled, because the call needs the stored view.
    appointmentSectionView.setOnClickListener(null);
    appointmentSectionView = null;
    patientSectionView.setOnClickListener(null);
    patientSectionView = null;
    invoiceSectionView.setOnClickListener(null);
    invoiceSectionView = null;
    smsSectionView.setOnClickListener(null);
    smsSectionView = null;
  }
}
