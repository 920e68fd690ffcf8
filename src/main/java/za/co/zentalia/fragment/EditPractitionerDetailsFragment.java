/*
 * Edits a practitioner's profile. The text fields are filled from a parcelable passed in the
 * arguments, checked by Saripaar's not-empty rule, and sent as multipart parts, with an optional
 * photo. The photo comes from the camera or from a gallery pick. In both cases it is compressed
 * and rotated into a file held in `image`, which the next save uploads. A modal progress dialog is
 * shown before each network call and is dismissed by the Retrofit callbacks, on pause and on
 * resume. When camera permission is missing, the picker sets a flag so that onResume reopens it
 * once its permission check passes.
 */
package za.co.zentalia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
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
import za.co.zentalia.api.response.PractitionerImageRemoveResponse;
import za.co.zentalia.api.response.PractitionerResponse;
import za.co.zentalia.camera.CameraSupportFragmentHelper;
import za.co.zentalia.camera.CameraSupportPermissionDialog;
import za.co.zentalia.model.PractitonerModel;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.FileUtil;
import za.co.zentalia.util.PermissionManager;
import za.co.zentalia.util.RotateImage;
import za.co.zentalia.view.HandleErrorMessages;

/**
 * Implements the listener so that validator.validate() reports back through onValidationSucceeded
 * or onValidationFailed on this same fragment.
 */
public class EditPractitionerDetailsFragment extends Fragment implements Validator.ValidationListener {
    @BindView(R.id.registration_number)
    @NotEmpty
    EditText registrationNumber;
    @BindView(R.id.qualification)
    @NotEmpty
    EditText qualification;
    @BindView(R.id.practitioner_practice_number)
    @NotEmpty
    EditText practiceNumber;
    @BindView(R.id.practitioner_lastname)
    @NotEmpty
    EditText practitionerLastname;
    @BindView(R.id.practitioner_mobile)
    @NotEmpty
    EditText practitionerMobile;
    @BindView(R.id.practitioner_name)
    @NotEmpty
    EditText practitionerName;
    @BindView(R.id.profile_photo)
    CircleImageView profileImage;
    /**
     * One dialog is shared by the save and delete flows; each callback dismisses it before doing
     * anything else, so it never stays on screen after a reply.
     */
    ProgressDialog progressDialog;
    View rootView;
    /**
     * The two request codes tell onActivityResult whether the result came from the camera or from
     * the gallery chooser.
     */
    private static final int REQUEST_CAMERA = 200;
    private static final int REQUEST_GALLERY = 100;
    /**
     * Holds "file:" plus the absolute path of the last temp file made, for the camera or for a
     * gallery photo's copy. It is set before the camera starts, because the camera result arrives
     * without the photo's location.
     */
    private String imageProviderPath;
    /**
     * The processed photo waiting to be uploaded; while it is null, a save sends no image part.
     */
    File image;
    HandleErrorMessages handleErrorMessages;
    /**
     * Read from the arguments; its id keys both the edit request and the image delete request.
     */
    PractitonerModel model;
    Validator validator;
    // Set when the camera permission was requested, so the picker reopens on resume
    boolean permissionMarshmallowCheck = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_practitioner_details,container,false);
        // Binding must come before any field or click handler is used, because it assigns the
        // views and wires the four click targets.
        ButterKnife.bind(this,rootView);
        progressDialog = new ProgressDialog(getContext());
        handleErrorMessages = new HandleErrorMessages(getActivity());
        // The validator is built on this fragment so it reads the @NotEmpty annotations from these
        // fields.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Under the key "practitionerdetails"; when it is null, the form stays empty.
        model = getArguments().getParcelable("practitionerdetails");
        if (model!=null) {
            practitionerName.setText(model.getFirst_name());
            practitionerLastname.setText(this.model.getLast_name());
            practiceNumber.setText(this.model.getPractice_number());
            registrationNumber.setText(this.model.getRegistration_number());
            qualification.setText(this.model.getQualification());
            practitionerMobile.setText(this.model.getMobile_number());

            // The remote image is loaded only when one exists, cropped to 200x200 like every other
            // photo shown here.
            if (this.model.getImage() != null) {
                Picasso.with(getActivity())
                        .load(this.model.getImage())
                        .resize(200, 200)
                        .centerCrop()
                        .into(profileImage);
            }

        }
    }

    @OnClick(R.id.button_edit_practitioner)
    public void EditPractitioner() {
        // Validation is synchronous; on success it leads straight into building and sending the
        // edit request.
        validator.validate();
    }

    @OnClick(R.id.profile_photo)
    public void profilePhoto() {
        SelectOption();
    }

    @OnClick(R.id.change_profile_photo)
    public void changeProfilePhoto() {
        SelectOption();
    }

    @OnClick(R.id.remove_profile_photo)
    public void onDeleteClicked() {
        // Nothing happens when the practitioner has no image, so no request or dialog is started.
        if (model.getImage() != null) {
            progressDialog.setMessage(getString(R.string.remove_pratitioner_image));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ZentaliaClient.practitionerImageDelete(getContext(), model.getId(), new ImageDeleteResponse());
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Each field becomes its own multipart/form-data part, in the order the client method
        // expects its arguments.
        RequestBody requestFirstName = RequestBody.create(MediaType.parse("multipart/form-data"), practitionerName.getText().toString());
        RequestBody requestLastName = RequestBody.create(MediaType.parse("multipart/form-data"), practitionerLastname.getText().toString());
        RequestBody requestPracticeNumber = RequestBody.create(MediaType.parse("multipart/form-data"), practiceNumber.getText().toString());
        RequestBody requestRegistration =  RequestBody.create(MediaType.parse("multipart/form-data"), registrationNumber.getText().toString());
        RequestBody requestQualification =  RequestBody.create(MediaType.parse("multipart/form-data"), qualification.getText().toString());
        RequestBody requestMobile = RequestBody.create(MediaType.parse("multipart/form-data"), practitionerMobile.getText().toString());

        progressDialog.setMessage(getString(R.string.practitioner_update));
        progressDialog.setCancelable(false);
        // The dialog is not cancellable, so the user cannot start a second save while the first is
        // pending.
        progressDialog.show();

        if (image !=null) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // The form field is named "image" and carries the temp file's own name, which ends in
            // ".png".
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData("image", image.getName(), imageBody);

            ZentaliaClient.editpractitioner(getContext(), model.getId(), requestFirstName, requestLastName, requestPracticeNumber, requestRegistration,
                    requestQualification, bodyImage, requestMobile, new EditPractitionerDetailsFragment.EditingPractitionerResponse());
        } else {
         // without a bodyImage
            ZentaliaClient.editpractitioner(getContext(), model.getId(), requestFirstName, requestLastName, requestPracticeNumber, requestRegistration,
                    requestQualification, null, requestMobile, new EditPractitionerDetailsFragment.EditingPractitionerResponse());
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

    }

    /**
     * Shows a three-item chooser once the camera permission is granted; until then it only
     * requests the permission.
     */
    public void SelectOption() {

        // Check whether the camera permission has been granted.
        if (!PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            requestCameraPermissions();
            // Remember the request so the picker is shown again on resume.
            permissionMarshmallowCheck = true;
            return;
        }

        // The positions 0, 1 and 2 are the switch cases below, so reordering this array means
        // changing those cases too.
        final CharSequence[] items = {"Camera", "Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = createImageFile();
                        // createImageFile has already shown a toast, so the camera is simply not
                        // started.
                        if (photoFile == null) {
                            break;
                        }
                        // The authority must match a FileProvider the app declares, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri imageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "za.co.zentalia.fileprovider", photoFile);
                        // With EXTRA_OUTPUT the camera writes the full-size photo into photoFile,
                        // and the result intent need not carry it.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);


                    }
                    break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // CATEGORY_OPENABLE limits the choice to content that can be opened as a
                        // stream.
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        startActivityForResult(Intent.createChooser(intent, "Choose a file to upload"), REQUEST_GALLERY);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }


    /**
     * @return the created image file, or null when it cannot be made (a toast then says so)
     */
    private File createImageFile() {
        File storageDir;
        // Create an image file name
        File image = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // This is an app-specific folder; if it is unavailable, getExternalFilesDir returns
            // null and createTempFile falls back to the default temp directory.
            storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // Temporary file for the taken photo, or for the copy of a picked one.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".png",           /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.image_file_failed, Toast.LENGTH_SHORT).show();
            return null;
        }

        // Set on every successful call, so the gallery branch also overwrites the path the camera
        // branch reads.
        imageProviderPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Asks for each missing permission separately, with its own request code: 10201 for the camera
     * and 10203 for media images.
     */
    protected void requestCameraPermissions() {

        if (!PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA)) {

            // 10201 -> request code for the camera permission.
            PermissionManager.requestPermission(getActivity(), new String[]{Manifest.permission.CAMERA}, 10201);

        }

        // Android 13 and later need the media images permission as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean hasReadMediaImages = PermissionManager.hasPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES);
            if (!hasReadMediaImages) {
                PermissionManager.requestPermission(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 10203);
            }
        }
    }

    /**
     * Listener for the results on the User pick up image from the Gallery or Camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // A cancelled or failed pick leaves `image` and the preview as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Resolve the picked photo to a local file, then compress and rotate it.
            switch (requestCode) {

                case REQUEST_GALLERY: {
                    // A null path means the picked content could not be resolved to a local file.
                    String path = FileUtil.getPath(getActivity(), data.getData());

                    if (path != null) {
                        File picked = new File(path);
                        // The orientation is read from the original before it is compressed,
                        // because the rotation is applied during compression.
                        int imageOrientation = RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(data.getData().toString()), path);
                        // The rotated, compressed bytes go to a new file of the app's own, made as
                        // for the camera, so the picked original stays as it was and the upload
                        // later reads the processed copy.
                        byte[] compressedImage = FileUtil.compressAndRotateFile(picked, imageOrientation);
                        // A new temp file is made here instead of writing over the picked one.
                        File copy = createImageFile();
                        if (copy == null) {
                            // If the copy cannot be created, `image` keeps its earlier value and
                            // the preview does not change.
                            break;
                        }
                        image = copy;
                        // Try-with-resources closes the stream; a write error is only logged, and
                        // the preview still loads the file.
                        try (FileOutputStream fos = new FileOutputStream(image)) {
                            fos.write(compressedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The preview loads the processed copy.
                        promptUpload(Uri.fromFile(image));

                    } else {
                        Toast.makeText(getContext(), R.string.bad_image_message, Toast.LENGTH_SHORT).show();
                    }

                }

                break;
                case REQUEST_CAMERA: {
                    // Without the path saved before the camera started, there is no file to read
                    // the photo from.
                    if (imageProviderPath == null) {
                        return;
                    }
                    String path = FileUtil.getPath(getActivity(), Uri.parse(imageProviderPath));
                    // Unlike the gallery branch, the camera's own file is reused and written over
                    // with the compressed bytes.
                    image = new File(path);

                    int imageOrientation = RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(imageProviderPath), path);

                    byte[] compressedImage = FileUtil.compressAndRotateFile(image, imageOrientation);

                    try (FileOutputStream fos = new FileOutputStream(image)) {
                        fos.write(compressedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The preview uses the same "file:" URI that the camera wrote to.
                    promptUpload(Uri.parse(imageProviderPath));

                }
                break;
            }

        }
    }

    /**
     * Handles the save reply. isAdded() guards every getActivity() or getContext() call that
     * follows, since the reply can arrive after the fragment is detached. On success the host
     * activity closes; otherwise only the first server error message is shown, and nothing is
     * shown when the list is absent or empty.
     */
    public class EditingPractitionerResponse implements Callback<PractitionerResponse> {
        @Override
        public void onResponse(Call<PractitionerResponse> call, Response<PractitionerResponse> response) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()){
                getActivity().finish();
            }
            else {
                // Parse the error body

                PractitionerResponse.PractitionerResponseError error = ErrorUtils.parseError(PractitionerResponse.PractitionerResponseError.class, response);
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(getContext(), error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        public void onFailure(Call<PractitionerResponse> call, Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the delete reply with the same dismiss-then-isAdded order. On success the view
     * switches to the default_patient drawable; on an error reply the first message is shown.
     */
    public class ImageDeleteResponse implements Callback<PractitionerImageRemoveResponse>{

        @Override
        public void onResponse(Call<PractitionerImageRemoveResponse> call, Response<PractitionerImageRemoveResponse> response) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isAdded()) {
                return;
            }

            if (response.isSuccessful()) {
                Picasso.with(getActivity()).
                        load(R.drawable.default_patient)
                        .resize(200, 200)
                        .centerCrop()
                        .into(profileImage);
            }else {
                // Parse the error body

                PractitionerImageRemoveResponse.PractitionerImageRemoveResponseError error = ErrorUtils.parseError(PractitionerImageRemoveResponse.PractitionerImageRemoveResponseError.class, response);

                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(getContext(), error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<PractitionerImageRemoveResponse> call, Throwable e) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isAdded()) {
                return;
            }

            e.printStackTrace();
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the picked or captured photo in the profile image view.
     *
     * @param imagePath uri of the photo
     */
    public void promptUpload(Uri imagePath) {
        Picasso.with(getActivity()).
                load(imagePath)
                .resize(200, 200)
                .centerCrop()
                .into(profileImage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying attached to a paused window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The flag is reset right after reopening, so the picker appears once per permission
        // request and not on every later resume.
        if (CameraSupportFragmentHelper.hasPermissionsGranted(getActivity(), CameraSupportPermissionDialog.CAMERA_PERMISSIONS)) {
            /**
             * If the permission was requested from the picker, show the picker again.
             */
            if (permissionMarshmallowCheck) {
                SelectOption();
                // Reset the flag
                permissionMarshmallowCheck = false;
            }

        }
    }
}
