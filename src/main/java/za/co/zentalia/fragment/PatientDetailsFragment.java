/*
 * Shows one patient's details fetched from the server and lets the user upload a profile picture
 * from the camera or from a chosen file. onCreateView binds the views and creates the progress
 * dialog, which onViewCreated then shows. Each onResume fetches the patient by the "userId"
 * argument, and GetPatientCallback fills the views and keeps the model that the edit button passes
 * on. Upload goes through SelectOption, which either requests the camera permission or offers
 * Camera/Gallery/Cancel. onActivityResult then compresses and rotates the picture, writes it to a
 * file and sends it as the multipart part "file", and UploadFile reports the outcome. The fetch
 * and the upload share the one progress dialog, which onPause also closes.
 */
package za.co.zentalia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.R;
import za.co.zentalia.activity.EditPatientDetailsActivity;
import za.co.zentalia.activity.SendMessageToPatientActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.EditPatientResponse;
import za.co.zentalia.api.response.FileUploadPatientResponse;
import za.co.zentalia.model.PatientDetailmodel;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.FileUtil;
import za.co.zentalia.util.PermissionManager;
import za.co.zentalia.util.RotateImage;

public class PatientDetailsFragment extends Fragment {
    @BindView(R.id.patient_number)
    EditText patientNumber;

    @BindView(R.id.patient_address)
    TextView patientAddress;

    @BindView(R.id.patient_id)
    TextView patientId;

    @BindView(R.id.profile_photo_name)
    TextView profilePhotoName;

    @BindView(R.id.profile_photo)
    CircleImageView profilePhoto;

    @BindView(R.id.edit_patient_fab)
    FloatingActionButton floatingActionButton;
    /**
     * Shared by the patient fetch and the upload, which only change its message; it is created in
     * onCreateView, so it is null before that.
     */
    ProgressDialog progressDialog;
    /**
     * Used twice, as the name of the extra that holds the bundle and as the key inside that
     * bundle, so the receiver must look up the same name at both levels.
     */
    public static final String patientdetails = "patientdetails";
    public static final String patientIdValue = "patientIdValue";
    /**
     * Null until a fetch succeeds; fabSelection does nothing while it is null.
     */
    PatientDetailmodel patientDetailmodel;
    View rootView;
    boolean permissionMarshmallowCheck = false;

    /**
     * File last prepared for upload; each activity result reassigns it.
     */
    File image;
    private static final int REQUEST_GALLERY = 100;
    private static final int REQUEST_CAMERA = 200;
    private String imagePath;
    /**
     * The "file:"-prefixed absolute path of the newest file made by createImageFile. The camera
     * branch parses it back into a Uri, and the gallery branch's call to createImageFile
     * overwrites it as well.
     */
    private String imageProviderPath;

    public PatientDetailsFragment() {
        //Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_patient_details, container, false);
        ButterKnife.bind(this, rootView);
        // Created here rather than later because onViewCreated, which runs next, shows it at once.
        progressDialog = new ProgressDialog(getContext());
        return rootView;
    }

    @OnClick(R.id.edit_patient_fab)
    public void fabSelection() {
        // Tapping edit before the fetch has answered does nothing, because only GetPatientCallback
        // sets the model.
        if (patientDetailmodel == null) return;
        Intent intent = new Intent(getContext(), EditPatientDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(patientdetails, patientDetailmodel);
        intent.putExtra(patientdetails, bundle);

        startActivity(intent);

    }

    @OnClick(R.id.message_click)
    public void onMessageClicked() {
        Intent intent = new Intent(getContext(), SendMessageToPatientActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same "userId" argument as onResume; Bundle.getInt gives 0 when the key is
        // absent.
        bundle.putInt(patientIdValue, getArguments().getInt("userId"));
        intent.putExtra(patientIdValue, bundle);
        startActivity(intent);
    }

    @OnClick(R.id.upload)
    public void onUploadClicked() {
        SelectOption();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog.setMessage(getString(R.string.patient_details_loader));
        // Not cancellable, so it stays up until GetPatientCallback or onPause dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        getActivity().setTitle(getString(R.string.patient_detais_title));
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a loader or upload dialog that is still up; the callbacks check isShowing, so
        // a later reply does not dismiss it twice.
        closeProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            int userId = getArguments().getInt("userId");
            // Runs on every resume, so the views are refetched after any screen that was on top
            // closes.
            ZentaliaClient.patientdetails(getContext(), userId, new GetPatientCallback());
        }
        // permissionMarshmallowCheck is set only by SelectOption after it asks for the camera
        // permission. Once the permission is granted, the photo flow opens once on return.
        if (PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA) && permissionMarshmallowCheck) {
            SelectOption();
            permissionMarshmallowCheck = false;
        } else {
            // Runs only when the photo chooser is not reopening. The dialog cannot be cancelled,
            // so it stays until OK stores the flag that this check reads.
            if (!ZentaliaSharedPreferences.getDialogPatient(getActivity())) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_custom_patient_dialog);
                dialog.setCancelable(false);
                dialog.show();

                Button btnOkay = dialog.findViewById(R.id.btn_okay);
                btnOkay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ZentaliaSharedPreferences.setDialogPatient(true, getActivity());
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Opens the photo chooser when the camera permission is held. Otherwise it requests the
     * permissions and sets the flag that makes onResume call it again.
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
                    // Item indexes follow the items array: 0 is Camera, 1 is Gallery, 2 is Cancel.
                    switch (item) {
                        case 0:
                            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = createImageFile();
                            // createImageFile has already shown a toast on failure, so no camera
                            // is started.
                            if (photoFile == null) break;
                            // The camera app writes into this file through a content Uri; the
                            // authority string must match a FileProvider declared for the app.
                            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                    "za.co.zentalia.fileprovider", photoFile));
                            startActivityForResult(imageIntent, REQUEST_CAMERA);
                            break;
                        case 1:
                            Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                            // Any MIME type can be picked. onActivityResult recompresses only
                            // names whose extension holds "jpg" or "png" and uploads other files
                            // unchanged.
                            intentGallery.setType("*/*");
                            intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intentGallery, "Choose a file to upload"), REQUEST_GALLERY);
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
     * Creates an empty ".png" file in the app's external pictures folder. The name is "PNG_", the
     * timestamp and "_", followed by the random part that createTempFile adds. It also records the
     * file's path in imageProviderPath and returns null after a toast if creation fails.
     */
    private File createImageFile() {
        File image = null;
        String imageFileName = null;
        try {
            imageFileName = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
            image = File.createTempFile(imageFileName, ".png", getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.image_file_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        imageProviderPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers and cameras are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    // Null here means the returned Uri could not be turned into a file path, so
                    // nothing is uploaded.
                    imagePath = FileUtil.getPath(getActivity(), data.getData());
                    if (imagePath == null) {
                        Toast.makeText(getContext(), R.string.error_handling, Toast.LENGTH_LONG).show();
                    } else {
                        showProgress();
                        image = new File(imagePath);
                        // Takes the text after the last dot. For example "/p/a.png" gives "png",
                        // which is recompressed, while "/p/a.jpeg" gives "jpeg", which contains
                        // neither "jpg" nor "png" and is uploaded unchanged.
                        String fileType = imagePath.substring(imagePath.lastIndexOf(".") + 1);
                        if (fileType.contains("jpg") || fileType.contains("png")) {
                            byte[] newImageByteFormat = FileUtil.compressAndRotateFile(image,
                                    RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(data.getData().toString()), imagePath));
                            // The compressed, rotated bytes go to a new file of the app's own,
                            // which is uploaded; the selected file stays as it was.
                            image = createImageFile();
                            // Without a target file the upload is dropped and the dialog is closed
                            // here, since no callback will run.
                            if (image == null) {
                                closeProgressDialog();
                                break;
                            }
                            // A failed write is only printed, and the upload still goes ahead with
                            // whatever the file holds.
                            try (FileOutputStream fos = new FileOutputStream(image)) {
                                fos.write(newImageByteFormat);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                        // The server receives the part under the field name "file", with the local
                        // file name as its filename.
                        MultipartBody.Part profileImage = MultipartBody.Part.createFormData("file", image.getName(), requestBody);
                        ZentaliaClient.uploadFile(getContext(), getArguments().getInt("userId"), profileImage, new UploadFile());
                    }
                }
                break;
                case REQUEST_CAMERA: {
                    // Nothing follows the switch, so return has the same effect as break here.
                    if (imageProviderPath == null) return;
                    showProgress();
                    // The path comes from the "file:" Uri of the file that createImageFile made
                    // before the camera started. The compressed bytes then overwrite that same
                    // file, with no extension check, because it is always ".png".
                    imagePath = FileUtil.getPath(getActivity(), Uri.parse(imageProviderPath));
                    image = new File(imagePath);
                    byte[] newImageByteFormat = FileUtil.compressAndRotateFile(image,
                            RotateImage.getCameraPhotoOrientation(getActivity(), Uri.parse(imageProviderPath), imagePath));
                    try (FileOutputStream fos = new FileOutputStream(image)) {
                        fos.write(newImageByteFormat);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                    MultipartBody.Part profileImage = MultipartBody.Part.createFormData("file", image.getName(), requestBody);
                    ZentaliaClient.uploadFile(getContext(), getArguments().getInt("userId"), profileImage, new UploadFile());


                }
                break;

            }

        }
    }

    /**
     * Applies the fetched patient to the views. The edit action reads patientDetailmodel, and it is
     * assigned only here; message and upload take the patient's id from the arguments.
     */
    public class GetPatientCallback implements Callback<PatientDetailmodel> {

        @Override
        public void onResponse(@NonNull Call<PatientDetailmodel> call, @NonNull Response<PatientDetailmodel> response) {
            // The loader is closed whatever the reply is, so a failed fetch does not leave the
            // screen blocked.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.isSuccessful() && response.body() != null) {
                patientDetailmodel = response.body();
                patientNumber.setText(String.valueOf(response.body().getMobile_number()));
                patientAddress.setText(response.body().getPrimary_email());
                // String.valueOf turns a null id into the text "null", which is shown as "N/A"; an
                // id of 42 shows "42".
                patientId.setText(String.valueOf(response.body().getPatient_uid()).equals("null") ? "N/A" : String.valueOf(response.body().getPatient_uid()));
                profilePhotoName.setText(response.body().getFirst_name() + " " + response.body().getLast_name());
                // A remote image gets the default picture as placeholder and on error; otherwise
                // the default picture is loaded directly.
                if (response.body().getImage() != null) {
                    Picasso.with(getActivity())
                            .load(response.body().getImage())
                            .error(R.drawable.default_patient)
                            .placeholder(R.drawable.default_patient)
                            .into(profilePhoto);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.default_patient)
                            .into(profilePhoto);
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PatientDetailmodel> call, @NonNull Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is dismissed before this check, so it closes even when the fragment has
            // been detached.
            if (!isAdded()) return;

            t.printStackTrace();
        }
    }

    /**
     * Ends an upload by closing the dialog and, if the fragment is still attached, showing a
     * toast.
     */
    public class UploadFile implements Callback<FileUploadPatientResponse> {


        @Override
        public void onResponse(@NonNull Call<FileUploadPatientResponse> call, @NonNull Response<FileUploadPatientResponse> response) {
            closeProgressDialog();
            if (!isAdded()) return;
            if (response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.successful_upload, Toast.LENGTH_LONG).show();
            } else {
                // Failed uploads are parsed with the edit-patient error type, and only the first
                // message is shown. A null parse or an empty list shows nothing.
                EditPatientResponse.EditPatientResponseError errorResponse =
                        ErrorUtils.parseError(EditPatientResponse.EditPatientResponseError.class, response);
                if (errorResponse != null && errorResponse.getErrors().size() > 0)
                    Toast.makeText(getContext(), errorResponse.getErrors().get(0), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<FileUploadPatientResponse> call, @NonNull Throwable t) {
            closeProgressDialog();
            if (!isAdded()) return;

            // Any transport failure is reported with the no-network message.
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
            t.printStackTrace();
        }
    }


    /**
     * Reuses the shared dialog and swaps the loader text for the upload text.
     */
    void showProgress() {
        progressDialog.setMessage(getString(R.string.uploading_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses only when the dialog is showing, so every path can call it.
     */
    void closeProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the camera permission and, on API 33 and above, READ_MEDIA_IMAGES, each with its
     * own request code. The fragment does not read the results; onResume checks the camera
     * permission again.
     */
    protected void requestCameraPermissions() {
        if (!PermissionManager.hasPermission(getContext(), Manifest.permission.CAMERA))
            PermissionManager.requestPermission(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    10201);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            if (!PermissionManager.hasPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionManager.requestPermission(getActivity(),
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        10203);
            }
        }
    }
}
