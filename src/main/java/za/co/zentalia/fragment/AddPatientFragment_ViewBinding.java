/*
 * Connects AddPatientFragment to its layout: each form view and the profile image go into the
 * fragment's fields, and taps on the photo, the change-photo view and the add button call
 * profilePhoto, ChangeProfilePhoto and addPatient. unbind clears those fields and listeners, and
 * it may be called only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import za.co.zentalia.R;

public class AddPatientFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AddPatientFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners after the target's fields
     * are cleared.
     */
    private View profilePhotoView;
    private View changeProfilePhotoView;
    private View buttonAddPatientView;

    public AddPatientFragment_ViewBinding(AddPatientFragment target, View source) {
        this.target = target;

        // Fails when the view is missing from the layout or has another type; the quoted text
        // names the field in that error.
        target.mPatientaddname = Utils.findRequiredViewAsType(source, R.id.patient_add_name, "field 'mPatientaddname'", EditText.class);
        // The profile_photo view serves two purposes: it is cast into the profileImage field and
        // it also gets the profilePhoto click handler.
        View view = Utils.findRequiredView(source, R.id.profile_photo, "method 'profilePhoto'");
        target.profileImage = Utils.castView(view, R.id.profile_photo, "field 'profileImage'", CircleImageView.class);
        profilePhotoView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not open the
        // chooser twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.profilePhoto();
            }
        });
        target.mPatientAddLastname = Utils.findRequiredViewAsType(source, R.id.patient_add_lastname, "field 'mPatientAddLastname'", EditText.class);
        target.patientUIDNumber = Utils.findRequiredViewAsType(source, R.id.patient_uid_number, "field 'patientUIDNumber'", EditText.class);
        target.mPatientAddNumber = Utils.findRequiredViewAsType(source, R.id.patient_add_number, "field 'mPatientAddNumber'", EditText.class);
        target.mPatientaddEmail = Utils.findRequiredViewAsType(source, R.id.patient_add_email, "field 'mPatientaddEmail'", EditText.class);
        // The same local variable is reused for each clickable view; only the kept fields still
        // point to them afterwards.
        view = Utils.findRequiredView(source, R.id.change_profile_photo, "method 'ChangeProfilePhoto'");
        changeProfilePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ChangeProfilePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_add_patient, "method 'addPatient'");
        buttonAddPatientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPatient();
            }
        });
    }

    @Override
    public void unbind() {
        AddPatientFragment target = this.target;
        // Ensures unbind runs only once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPatientaddname = null;
        target.profileImage = null;
        target.mPatientAddLastname = null;
        target.patientUIDNumber = null;
        target.mPatientAddNumber = null;
        target.mPatientaddEmail = null;

        // Removing the listeners stops the views from calling into a fragment whose fields are now
        // null.
        profilePhotoView.setOnClickListener(null);
        profilePhotoView = null;
        changeProfilePhotoView.setOnClickListener(null);
        changeProfilePhotoView = null;
        buttonAddPatientView.setOnClickListener(null);
        buttonAddPatientView = null;
    }
}
