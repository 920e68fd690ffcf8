/*
 * Builds the add-patient request from the form and an optional photo. Tapping the photo or the
 * change-photo view first checks camera permission, then offers a camera or gallery source.
 * onActivityResult turns the result into the file held in the image field and shows a preview. The
 * add button runs validation, which sends the form fields and that file, if any, as multipart
 * parts. On success the callback closes the host activity; otherwise it shows the first server
 * error or a network toast.
 */
package za.co.zentalia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.AddPatientResponse;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.FileUtil;
import za.co.zentalia.util.PermissionManager;
import za.co.zentalia.util.RotateImage;
import za.co.zentalia.view.HandleErrorMessages;

/**
 * Form for adding a patient. The validation annotations decide whether onValidationSucceeded sends
 * the multipart request or onValidationFailed marks the form. A photo from the camera is compressed
 * and rotated in place, one from the gallery into a new file, before it is uploaded.
 */
public class AddPatientFragment extends Fragment implements Validator.ValidationListener {
    private static final String TAG = "AddPatientFragment";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_GALLERY = 100;
    private static final int REQUEST_CAMERA = 200;
    @NotEmpty
    @BindView(R.id.patient_add_name)
    EditText mPatientaddname;
    /**
     * The UID field is optional for validation, but it is still sent, as an empty part when left
     * blank.
     */
    @Optional
    @BindView(R.id.patient_uid_number)
    EditText patientUIDNumber;
    @BindView(R.id.profile_photo)
    CircleImageView profileImage;
    @NotEmpty
    @BindView(R.id.patient_add_lastname)
    EditText mPatientAddLastname;
    @NotEmpty
    @BindView(R.id.patient_add_number)
    EditText mPatientAddNumber;
    /**
     * The email field carries its own message for the format check, and the empty check is placed
     * in sequence 1.
     */
    @Email(message = "Not a valid email")
    @NotEmpty(sequence = 1)
    @BindView(R.id.patient_add_email)
    EditText mPatientaddEmail;
    View rootView;
    ProgressDialog progressDialog;
    Validator validator;
    HandleErrorMessages handleErrorMessages;
    Context context;
    /**
     * Set when SelectOption had to request camera permission. onResume reopens the chooser once
     * the permission is granted, then clears the flag so this happens only once.
     */
    boolean permissionMarshmallowCheck = false;
    private String imagePath;
    /**
     * Holds "file:" plus the absolute path of the last file made by createImageFile. The camera
     * result reads it back. The gallery branch overwrites it too, because that branch also creates
     * a file.
     */
    private String imageProviderPath;
    /**
     * The file that onValidationSucceeded uploads; null means the request is sent without a photo
     * part.
     */
    File image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_add_patient, container, false);
        ButterKnife.bind(this, rootView);


        context = getActivity();

        progressDialog = new ProgressDialog(getContext());
        handleErrorMessages = new HandleErrorMessages(getActivity());
        // The validator reads this fragment's annotated EditTexts when validate() runs and reports
        // back through the listener set on the next line.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onValidationSucceeded() {
        // show progress dialog
        progressDialog.setMessage(getString(R.string.add_patient_message) + mPatientaddname.getText().toString());
        progressDialog.setCancelable(false);
        progressDialog.show();

        // save patient
        // create RequestBody instances from the form fields
        RequestBody patientFirstName =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), mPatientaddname.getText().toString());

        RequestBody PatientlastName =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), mPatientAddLastname.getText().toString());

        RequestBody patientcellPhoneNumber =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), mPatientAddNumber.getText().toString());

        RequestBody patientEmail =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), mPatientaddEmail.getText().toString());

        RequestBody patientUID =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), patientUIDNumber.getText().toString());


        // Null when no photo was picked, when a pick was cancelled, or when the gallery branch
        // could not create its output file.
        if (image != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // The server receives the file under the part name "image", with the file's own name
            // as the filename.
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", image.getName(), fileBody);
            // create the Api request
            ZentaliaClient.addpatient(getContext(), patientFirstName, PatientlastName, fileToUpload, patientcellPhoneNumber, patientEmail, patientUID, new PostPatientCallback());
        } else {
            ZentaliaClient.addpatient(getContext(), patientFirstName, PatientlastName, null, patientcellPhoneNumber, patientEmail, patientUID, new PostPatientCallback());
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    @OnClick(R.id.change_profile_photo)
    public void ChangeProfilePhoto() {
        Log.d(TAG, "ChangeProfilePhoto: dev [debug] clicked change picture");
        SelectOption();
    }

    @OnClick(R.id.profile_photo)
    public void profilePhoto() {
        SelectOption();
    }

    @OnClick(R.id.button_add_patient)
    public void addPatient() {
        // Does not send anything itself; the outcome arrives through onValidationSucceeded or
        // onValidationFailed.
        validator.validate();
    }

    /**
     * Without camera permission neither source is offered, including the gallery. The permission
     * is requested, and the flag set next lets onResume reopen this chooser after the user grants
     * it.
     */
    public void SelectOption() {
        if (!PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            requestCameraPermissions();
            permissionMarshmallowCheck = true;
        } else {
            final CharSequence[] items = {"Camera", "Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // item is the position in items: 0 is Camera, 1 is Gallery, 2 is Cancel.
                    switch (item) {
                        case 0:
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // createImageFile already showed a toast on failure; in that case the
                            // camera is not started.
                            File photoFile = createImageFile();
                            if (photoFile == null) break;
                            // The camera app writes the full image into this file through a
                            // content URI. The authority string must match the FileProvider
                            // declared for the app, or getUriForFile throws.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                    "za.co.zentalia.fileprovider", photoFile));
                            startActivityForResult(intent, REQUEST_CAMERA);
                            break;
                        case 1:
                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            galleryIntent.setType("image/*");
                            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            // The chooser lets the user choose which app provides the image; the
                            // result comes back under REQUEST_GALLERY.
                            startActivityForResult(Intent.createChooser(galleryIntent, "Choose a file to upload"), REQUEST_GALLERY);
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                    }

                }
            });
            builder.show();
        }
    }

    /**
     * Creates an empty jpg in the app's external pictures directory and records its path in
     * imageProviderPath. The name is JPEG_ plus the yyyyMMdd_HHmmss time plus an underscore;
     * createTempFile then adds random digits before .jpg, so two calls in the same second still
     * get different files.
     */
    private File createImageFile() {


        File storageDir = null;
        // This local shadows the field; each caller decides whether to store the result in the
        // field.
        File image = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.image_file_failed, Toast.LENGTH_SHORT).show();
            return null;
        }

        // The file: scheme lets onActivityResult parse this string back into a URI.
        imageProviderPath = "file:" + image.getAbsolutePath();

        return image;
    }


    /**
     * Up to two separate requests can be made: camera always when missing, and READ_MEDIA_IMAGES
     * only from API 33 (TIRAMISU) on.
     */
    protected void requestCameraPermissions() {

        // MY_PERMISSIONS_REQUEST_CAMERA
        if (!PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            PermissionManager.requestPermission(
                    getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    10201);
        }


        // MY_PERMISSIONS_REQUEST_READ_IMAGES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionManager.hasPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionManager.requestPermission(
                        getActivity(),
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        10203);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture changes nothing, so any earlier photo stays selected.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    imagePath = FileUtil.getPath(getActivity(), data.getData());
                    image = new File(imagePath);

                    // The compressed, rotated bytes go to a new file of the app's own, so the
                    // upload sends the processed image and the picked file stays as it was.
                    byte[] result = FileUtil.compressAndRotateFile(image, RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(data.getData().toString()), imagePath));
                    // Replaces the picked file with a new one of the app's own. If creating it
                    // fails, image becomes null and the patient is sent without a photo.
                    image = createImageFile();
                    if (image == null) break;

                    // A write failure is only logged; image still refers to the newly created
                    // file.
                    try (FileOutputStream fos = new FileOutputStream(image)) {
                        fos.write(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The preview loads the URI that was picked, not the processed file.
                    promptUpload(data.getData());
                    break;
                case REQUEST_CAMERA:
                    // Without a path recorded by createImageFile there is no capture file to read
                    // back.
                    if (imageProviderPath == null) return;

                    imagePath = FileUtil.getPath(getActivity(), Uri.parse(imageProviderPath));
                    image = new File(imagePath);

                    byte[] cameraResult = FileUtil.compressAndRotateFile(image, RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(imageProviderPath), imagePath));

                    // The camera file is overwritten in place with the compressed, rotated bytes.
                    try (FileOutputStream fos = new FileOutputStream(image)) {
                        fos.write(cameraResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    promptUpload(Uri.parse(imageProviderPath));
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog still showing from before the pause is removed when the fragment comes back.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // Reopens the chooser after the user has answered the system permission prompt with a
        // grant.
        if (PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA) && permissionMarshmallowCheck) {
            SelectOption();
            permissionMarshmallowCheck = false;
        }
    }

    public void promptUpload(Uri uri) {
        // The picture is scaled and cropped to 200 by 200 only for the on-screen preview; the
        // upload uses the file in image.
        Picasso.with(getActivity())
                .load(uri)
                .resize(200, 200)
                .centerCrop()
                .into(profileImage);
    }

    public class PostPatientCallback implements Callback<AddPatientResponse> {
        @Override
        public void onResponse(Call<AddPatientResponse> call, Response<AddPatientResponse> response) {

            // dismiss the progress bar
            if (progressDialog.isShowing()) progressDialog.dismiss();

            // Once the fragment is detached, getActivity() and getContext() cannot be used, so the
            // callback stops here.
            if (!isAdded()) return;

            if (response.isSuccessful()) {
                // Success closes the whole host activity, not just this fragment.
                getActivity().finish();
            } else {

                // Only the first error message is shown. No toast appears when the error body
                // cannot be parsed or holds no errors.
                AddPatientResponse.AddPatientResponseError errorBody = ErrorUtils.parseError(AddPatientResponse.AddPatientResponseError.class, response);
                if (errorBody != null) {
                    if (errorBody.getErrors().size() > 0)
                        Toast.makeText(getContext(), errorBody.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }

        }


        @Override
        public void onFailure(Call<AddPatientResponse> call, Throwable t) {
            // dismiss progress bar
            if (progressDialog.isShowing()) progressDialog.dismiss();

            if (!isAdded()) return;

            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
            t.printStackTrace();
        }
    }
}
