/*
 * Connects the fragment's fields and click handlers to views under a given root. The constructor
 * looks up each required view by id, stores the six text fields and the profile image on the
 * target, and sets debouncing click listeners that call the four handler methods. The views that
 * carry listeners are kept so that unbind can detach them. unbind also clears the target's view
 * fields and may run only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import za.co.zentalia.R;

public class EditPractitionerDetailsFragment_ViewBinding implements Unbinder {
  private EditPractitionerDetailsFragment target;

  /**
   * These four hold the clickable views only so unbind can remove their listeners.
   */
  private View view7f08014d;

  private View view7f080063;

  private View view7f08006e;

  private View view7f08015d;

  public EditPractitionerDetailsFragment_ViewBinding(final EditPractitionerDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.practitionerName = Utils.findRequiredViewAsType(source, R.id.practitioner_name, "field 'practitionerName'", EditText.class);
    target.practitionerLastname = Utils.findRequiredViewAsType(source, R.id.practitioner_lastname, "field 'practitionerLastname'", EditText.class);
    target.practiceNumber = Utils.findRequiredViewAsType(source, R.id.practitioner_practice_number, "field 'practiceNumber'", EditText.class);
    target.registrationNumber = Utils.findRequiredViewAsType(source, R.id.registration_number, "field 'registrationNumber'", EditText.class);
    target.qualification = Utils.findRequiredViewAsType(source, R.id.qualification, "field 'qualification'", EditText.class);
    target.practitionerMobile = Utils.findRequiredViewAsType(source, R.id.practitioner_mobile, "field 'practitionerMobile'", EditText.class);
    // profile_photo is looked up once and serves both as the profileImage field and as the click
    // target for profilePhoto.
    view = Utils.findRequiredView(source, R.id.profile_photo, "method 'profilePhoto'");
    target.profileImage = Utils.castView(view, R.id.profile_photo, "field 'profileImage'", CircleImageView.class);
    view7f08014d = view;
    // A debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profilePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_edit_practitioner, "method 'EditPractitioner'");
    view7f080063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.EditPractitioner();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_profile_photo, "method 'changeProfilePhoto'");
    view7f08006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeProfilePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_profile_photo, "method 'onDeleteClicked'");
    view7f08015d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditPractitionerDetailsFragment target = this.target;
    // A second call to unbind fails here, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to the old view tree.
    target.practitionerName = null;
    target.practitionerLastname = null;
    target.practiceNumber = null;
    target.registrationNumber = null;
    target.qualification = null;
    target.practitionerMobile = null;
    target.profileImage = null;

    view7f08014d.setOnClickListener(null);
    view7f08014d = null;
    view7f080063.setOnClickListener(null);
    view7f080063 = null;
    view7f08006e.setOnClickListener(null);
    view7f08006e = null;
    view7f08015d.setOnClickListener(null);
    view7f08015d = null;
  }
}
