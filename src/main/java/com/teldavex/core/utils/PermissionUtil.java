/*
 * Checks and requests runtime permissions: checkAllPermissions passes only when every listed
 * permission is granted, stopping at the first that is not, and returns true when none are passed.
 * requestPermissions asks through the Fragment, so the answer arrives in that fragment's
 * onRequestPermissionsResult with the given requestCode.
 */
package com.teldavex.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtil {
    /**
     * Reading and writing the pictures and documents on storage.
     */
    public static final String[] PERMISSIONS_COMMON = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
