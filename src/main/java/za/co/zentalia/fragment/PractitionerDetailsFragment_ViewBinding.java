/*
 * Binds the practitioner details fragment's five text views, its optional profile photo and its
 * edit button from an inflated layout. The button's clicks call fabSelection, and unbind clears
 * every field and the button listener. The binding can be unbound once; a second call throws.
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

import de.hdodenhof.circleimageview.CircleImageView;

import za.co.zentalia.R;

public class PractitionerDetailsFragment_ViewBinding implements Unbinder {
  private PractitionerDetailsFragment target;

  private View view2131230883;

  @UiThread
  public PractitionerDetailsFragment_ViewBinding(final PractitionerDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // These required lookups fail immediately if the id is missing or the view has another type,
    // so a layout change shows up when the view is created.
    target.profilePhotoName = Utils.findRequiredViewAsType(source, R.id.profile_photo_name, "field 'profilePhotoName'", TextView.class);
    target.practiceNumber = Utils.findRequiredViewAsType(source, R.id.practice_number, "field 'practiceNumber'", EditText.class);
    target.registrationNumber = Utils.findRequiredViewAsType(source, R.id.registration_number, "field 'registrationNumber'", EditText.class);
    target.qualification = Utils.findRequiredViewAsType(source, R.id.qualification, "field 'qualification'", EditText.class);
    target.practitionerMobile = Utils.findRequiredViewAsType(source, R.id.practitioner_mobile, "field 'practitionerMobile'", EditText.class);
    // An optional lookup leaves profileImage null when the layout has no profile_photo view,
    // unlike the required lookups above.
    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_photo, "field 'profileImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.edit_patient_fab, "method 'fabSelection'");
    // Kept only so unbind can remove the click listener from this exact view.
    view2131230883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSelection();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes any later call stop at the null check with an
    // IllegalStateException.
    PractitionerDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePhotoName = null;
    target.practiceNumber = null;
    target.registrationNumber = null;
    target.qualification = null;
    target.practitionerMobile = null;
    target.profileImage = null;

    // The anonymous listener captures the fragment, so it is removed before the view reference is
    // dropped.
    view2131230883.setOnClickListener(null);
    view2131230883 = null;
  }
}
