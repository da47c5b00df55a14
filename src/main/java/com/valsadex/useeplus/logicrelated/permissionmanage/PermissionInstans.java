/*
 * Checks and requests storage and camera permissions through one shared instance. The request
 * methods return at once, and the user's answer reaches the activity's onRequestPermissionsResult
 * with REQUEST_STORAGE or REQUEST_CAMERA as its request code.
 */
package com.valsadex.useeplus.logicrelated.permissionmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage (request code 133) and camera (134) permissions.
 */
public class PermissionInstans {
    public static final int REQUEST_STORAGE = 133;
    public static final int REQUEST_CAMERA = 134;
    /**
     * Read and write are asked for in one request, and isHavaStoragePermission needs both granted.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final PermissionInstans INSTANCE = new PermissionInstans();

    public static PermissionInstans getInstance() {
        return INSTANCE;
    }

    public boolean isHavaStoragePermission(Context context) {
        for (String permission : STORAGE) {
            // Returns false at the first permission not granted, so one denied permission is
            // enough to make the whole check fail.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
    }

    public boolean isHavaSystemCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }
}
