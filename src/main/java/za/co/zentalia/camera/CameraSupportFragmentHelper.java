/*
 * Checks a whole set of runtime permissions against an Activity in one static call.
 */
package za.co.zentalia.camera;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class CameraSupportFragmentHelper {

    /**
     * True only when every one of the permissions is granted, e.g.
     * CameraSupportPermissionDialog.CAMERA_PERMISSIONS.
     */
    public static boolean hasPermissionsGranted(Activity activity, String[] permissions) {
        // Returns false at the first denied permission, and an empty array returns true because
        // nothing is checked.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
