/*
 * Displays the current practitioner's details and photo. onViewCreated shows a non-cancelable
 * progress dialog and requests the practitioner, and onResume requests again, so the first display
 * sends two requests and later resumes refetch without the dialog. PractitionerCallback closes the
 * dialog, then stops if the fragment is detached. On success it keeps the first result as model
 * and fills the fields. On error it toasts the first API message. fabSelection depends on model
 * having been set by a successful response.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.EditPractitionerDetailsActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.PractitionerResponse;
import za.co.zentalia.model.PractitonerModel;
import za.co.zentalia.util.ErrorUtils;

/**
 * Shows the practitioner profile fetched through ZentaliaClient and opens the edit screen with the
 * loaded model.
 */
public class PractitionerDetailsFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView assigns these views. The binding requires every one of them
     * except profileImage, which may be left null.
     */
    @BindView(R.id.profile_photo_name) @NotEmpty TextView profilePhotoName;
    @BindView(R.id.practice_number) @NotEmpty EditText practiceNumber;
    @BindView(R.id.registration_number) @NotEmpty EditText registrationNumber;
    @BindView(R.id.qualification) @NotEmpty EditText qualification;
    @BindView(R.id.practitioner_mobile) @NotEmpty EditText practitionerMobile;
    @BindView(R.id.profile_photo) CircleImageView profileImage;
    View rootView;
    /**
     * Stays null until a successful PractitionerCallback response. Each later success replaces it
     * with the newest first result.
     */
    PractitonerModel model;
    /**
     * Created in onCreateView, so onPause and both callbacks rely on the view having been created
     * first.
     */
    ProgressDialog progressDialog;
    /**
     * Used both as the Parcelable key inside the bundle and as the extra key for that bundle. The
     * receiver must first read the bundle extra and then the model from it, both under this key.
     */
    public static final String practitionerdetails = "practitionerdetails";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_practitioner_details, container, false);
        ButterKnife.bind(this, rootView);
        progressDialog = new ProgressDialog(getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onViewCreated on first display, giving two concurrent requests whose
        // callbacks both write model and the fields.
        ZentaliaClient.practitioner(getActivity(), new PractitionerCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying on screen while the fragment is not in
        // the foreground. A response that arrives later finds it already hidden.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made non-cancelable so the user waits for the first load. Both callback paths dismiss
        // it.
        progressDialog.setMessage(getString(R.string.loading_user));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ZentaliaClient.practitioner(getActivity(), new PractitionerCallback());
    }

    @OnClick(R.id.edit_patient_fab)
    public void fabSelection() {
        // The edit screen needs the loaded model, so a tap before the first successful response
        // does nothing.
        if (this.model == null) {
            return;
        }
        Intent updateDetails = new Intent(getContext(), EditPractitionerDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(practitionerdetails, this.model);
        updateDetails.putExtra(practitionerdetails, bundle);
        startActivity(updateDetails);
    }

    /**
     * Used by both the onViewCreated request and the onResume request, so success and failure
     * handling is the same for each.
     */
    public class PractitionerCallback implements Callback<PractitionerResponse> {

        @Override
        public void onResponse(Call<PractitionerResponse> call, Response<PractitionerResponse> response) {
            // The dialog is closed before the isAdded check, so it is dismissed even when the
            // fragment has already been detached.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Once detached, getContext() can return null and the views may no longer be bound, so
            // nothing below is touched.
            if (!isAdded()) {
                return;
            }
            if(response.isSuccessful()) {
                // Only the first result is shown, and the code expects the results list to hold at
                // least one entry.
                model = response.body().getResults().get(0);
                // Joins three values with single spaces. For example, title "Dr", first name "A"
                // and last name "B" give "Dr A B".
                profilePhotoName.setText(model.getTitle() + " " + model.getFirst_name() + " " + model.getLast_name());
                practiceNumber.setText(model.getPractice_number());
                registrationNumber.setText(model.getRegistration_number());
                qualification.setText(model.getQualification());
                practitionerMobile.setText(model.getMobile_number());
                // default_patient is shown while the image loads and stays if loading fails.
                Picasso.with(getActivity())
                        .load(model.getImage())
                        .error(R.drawable.default_patient)
                        .placeholder(R.drawable.default_patient)
                        .into(profileImage);
            } else {
                // The error body is parsed into the response's error type. A null result or an
                // empty error list shows no message at all.
                PractitionerResponse.PractitionerResponseError apiError = ErrorUtils.parseError(PractitionerResponse.PractitionerResponseError.class, response);

                if (apiError != null && apiError.getErrors().size() > 0) {
                    Toast.makeText(getContext(), apiError.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<PractitionerResponse> call, Throwable t) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isAdded()) {
                return;
            }

            t.printStackTrace();
            // Any transport failure gives the same generic network message. The stack trace is
            // printed first.
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }
}
