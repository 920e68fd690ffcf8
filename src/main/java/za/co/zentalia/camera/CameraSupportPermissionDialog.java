/*
 * Shows a dialog asking for camera access. OK asks the system for every permission in
 * CAMERA_PERMISSIONS in a single request under REQUEST_CAMERA_PERMISSIONS, and Cancel only closes
 * the dialog. The answer goes to the hosting activity's onRequestPermissionsResult, matched by
 * that request code, not to this fragment.
 */
package za.co.zentalia.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class CameraSupportPermissionDialog extends DialogFragment {
    /**
     * The host activity compares this code with the requestCode it receives to tell this result
     * from other permission requests.
     */
    public static final int REQUEST_CAMERA_PERMISSIONS = 1;
    public static final String FRAGMENT_DIALOG = "PermissionSupportDialog";
    /**
     * Both permissions go out in one request, so the user may be prompted for each of them in
     * turn.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private Fragment mParentFragment;

    /**
     * Creates the dialog that explains why the camera permission is needed.
     *
     * @param activity the activity the dialog belongs to
     */
    public static CameraSupportPermissionDialog newInstance(Activity activity) {
        CameraSupportPermissionDialog dialog = new CameraSupportPermissionDialog();
        // Kept on the instance, but onCreateDialog and the OK handler both take the activity from
        // getActivity() instead.
        dialog.activity = activity;
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() must be non-null here, so the dialog can only be built while the fragment
        // is attached to an activity.
        return new AlertDialog.Builder(getActivity())
                .setMessage("Zentalia needs access to your camera")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(), CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

}
