/*
 * ButterKnife binding that ButterKnife.bind(this, rootView) in PatientDetailsFragment creates. The
 * constructor looks up the six required views into the fragment's fields and attaches debounced
 * click listeners that call fabSelection, onMessageClicked and onUploadClicked. It keeps those
 * three clickable views so that unbind can later clear the fragment's fields and detach the
 * listeners.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import za.co.zentalia.R;

public class PatientDetailsFragment_ViewBinding implements Unbinder {
  private PatientDetailsFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f0800a3;

  private View view7f080100;

  private View view7f0801d4;

  @UiThread
  public PatientDetailsFragment_ViewBinding(final PatientDetailsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that names the field when the id is missing or the
    // view has another type.
    target.patientNumber = Utils.findRequiredViewAsType(source, R.id.patient_number, "field 'patientNumber'", EditText.class);
    target.patientAddress = Utils.findRequiredViewAsType(source, R.id.patient_address, "field 'patientAddress'", TextView.class);
    target.patientId = Utils.findRequiredViewAsType(source, R.id.patient_id, "field 'patientId'", TextView.class);
    target.profilePhotoName = Utils.findRequiredViewAsType(source, R.id.profile_photo_name, "field 'profilePhotoName'", TextView.class);
    target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", CircleImageView.class);
    // The edit button is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.edit_patient_fab, "field 'floatingActionButton' and method 'fabSelection'");
    target.floatingActionButton = Utils.castView(view, R.id.edit_patient_fab, "field 'floatingActionButton'", FloatingActionButton.class);
    view7f0800a3 = view;
    // Debounced, so a quick double tap does not start the edit activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_click, "method 'onMessageClicked'");
    view7f080100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "method 'onUploadClicked'");
    view7f0801d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientDetailsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patientNumber = null;
    target.patientAddress = null;
    target.patientId = null;
    target.profilePhotoName = null;
    target.profilePhoto = null;
    target.floatingActionButton = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    view7f0800a3.setOnClickListener(null);
    view7f0800a3 = null;
    view7f080100.setOnClickListener(null);
    view7f080100 = null;
    view7f0801d4.setOnClickListener(null);
    view7f0801d4 = null;
  }
}
