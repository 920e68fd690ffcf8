/*
 * Edits an existing patient through two server calls that share one progress dialog. onCreate
 * reads the model from the intent, fills the form and wires the picture, its label and the save
 * button. save() and the photo confirmation each show the dialog and start a request whose
 * callback closes it. A successful edit finishes the screen, a successful removal swaps in the
 * default picture, and a server error shows its first message as a toast.
 */
package za.co.zentalia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.EditPatientResponse;
import za.co.zentalia.api.response.PatientImageRemoveResponse;
import za.co.zentalia.fragment.PatientDetailsFragment;
import za.co.zentalia.model.PatientDetailmodel;
import za.co.zentalia.util.ErrorUtils;

/**
 * Edit form for one patient, on the add-patient layout, prefilled from the PatientDetailmodel in
 * the Bundle under "patientdetails". Saving sends the fields without a picture; the photo action
 * removes the patient's picture on the server.
 */
public class EditPatientDetailsActivity extends BaseActivity {
    EditText firstName;
    EditText lastName;
    EditText patientUid;
    EditText mobileNumber;
    EditText email;
    CircleImageView profilePhoto;
    ProgressDialog progressDialog;
    PatientDetailmodel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_patient);

        firstName = findViewById(R.id.patient_add_name);
        lastName = findViewById(R.id.patient_add_lastname);
        patientUid = findViewById(R.id.patient_uid_number);
        mobileNumber = findViewById(R.id.patient_add_number);
        email = findViewById(R.id.patient_add_email);
        profilePhoto = findViewById(R.id.profile_photo);
        TextView removePhoto = findViewById(R.id.change_profile_photo);
        // The add-patient layout's photo label is reused and relabelled, since this screen only
        // offers removal.
        removePhoto.setText(R.string.remove_photo);
        progressDialog = new ProgressDialog(this);

        // The intent must carry this Bundle with the model inside. Every field fill below uses the
        // model, and it later supplies the id for both requests, so it is read before anything
        // else.
        Bundle bundle = getIntent().getBundleExtra(PatientDetailsFragment.patientdetails);
        model = bundle.getParcelable(PatientDetailsFragment.patientdetails);

        firstName.setText(model.getFirst_name());
        lastName.setText(model.getLast_name());
        patientUid.setText(model.getPatient_uid());
        mobileNumber.setText(model.getMobile_number());
        email.setText(model.getPrimary_email());
        // With no image URL the view keeps the layout's own picture; otherwise the default image
        // stands in while loading and after a failed load.
        if (model.getImage() != null) {
            Picasso.with(this)
                    .load(model.getImage())
                    .error(R.drawable.default_patient)
                    .placeholder(R.drawable.default_patient)
                    .into(profilePhoto);
        }

        removePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemovePhoto();
            }
        });
        // Tapping the picture and tapping its label lead to the same confirmation.
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemovePhoto();
            }
        });
        findViewById(R.id.button_add_patient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void confirmRemovePhoto() {
        // Nothing is sent until OK is pressed; Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.remove_photo_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(getString(R.string.remove_patient_image));
                        ZentaliaClient.patientImageDelete(EditPatientDetailsActivity.this, model.getId(), new RemoveImageCallback());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The values go in ZentaliaService's part order (first_name, last_name, image, mobile_number,
     * patient_uid, primary_email). No picture part is sent, so the stored picture stays as it is.
     */
    private void save() {
        showProgress(getString(R.string.edit_patient_progress));
        ZentaliaClient.editpatient(this, model.getId(),
                textPart(firstName), textPart(lastName), null,
                textPart(mobileNumber), textPart(patientUid), textPart(email),
                new EditPatientCallback());
    }

    /**
     * Each field goes as its current text, untrimmed; an empty field sends an empty part rather
     * than being left out.
     */
    private RequestBody textPart(EditText field) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), field.getText().toString());
    }

    private void showProgress(String message) {
        progressDialog.setMessage(message);
        // The dialog is not cancelable, so the form can't be used again until the callback or
        // onPause closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void closeProgress() {
        // The guard makes a second close harmless, as when onPause has already dismissed the
        // dialog and the callback arrives afterwards.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The request keeps running after the dialog is dismissed here, and its callback still
        // calls closeProgress.
        closeProgress();
    }

    public class EditPatientCallback implements Callback<EditPatientResponse> {
        @Override
        public void onResponse(Call<EditPatientResponse> call, Response<EditPatientResponse> response) {
            closeProgress();
            if (response.isSuccessful()) {
                // PatientDetailsFragment reloads the patient when it resumes.
                finish();
            } else {
                EditPatientResponse.EditPatientResponseError error = ErrorUtils.parseError(EditPatientResponse.EditPatientResponseError.class, response);
                // A body that can't be parsed or holds no messages leaves the form open without
                // any message.
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(EditPatientDetailsActivity.this, error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<EditPatientResponse> call, Throwable t) {
            closeProgress();
            // On a network failure the dialog closes and the form stays as it was, with no message
            // shown.
            t.printStackTrace();
        }
    }

    public class RemoveImageCallback implements Callback<PatientImageRemoveResponse> {
        @Override
        public void onResponse(Call<PatientImageRemoveResponse> call, Response<PatientImageRemoveResponse> response) {
            closeProgress();
            if (response.isSuccessful()) {
                // The default drawable replaces the picture at once, without reloading the
                // patient.
                Picasso.with(EditPatientDetailsActivity.this)
                        .load(R.drawable.default_patient)
                        .into(profilePhoto);
                Toast.makeText(EditPatientDetailsActivity.this, R.string.photo_removed, Toast.LENGTH_LONG).show();
            } else {
                // Same handling as the edit callback: only the first message is shown, and none if
                // parsing fails or the list is empty.
                PatientImageRemoveResponse.PatientImageRemoveResponseError error = ErrorUtils.parseError(PatientImageRemoveResponse.PatientImageRemoveResponseError.class, response);
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(EditPatientDetailsActivity.this, error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<PatientImageRemoveResponse> call, Throwable t) {
            closeProgress();
            t.printStackTrace();
        }
    }
}
