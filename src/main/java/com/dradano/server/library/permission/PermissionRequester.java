/*
 * Checks and requests runtime permissions. isGranted compares ContextCompat's check with
 * PERMISSION_GRANTED; request asks through the fragment, so the answer reaches that fragment's
 * onRequestPermissionsResult with the same request code.
 */
package com.dradano.server.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

/**
 * Asks the system for runtime permissions; the result comes back to the fragment.
 */
public class PermissionRequester {

    @Inject
    public PermissionRequester() { }

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(Fragment fragment, int requestCode, String... permissions) {
        // The request code is what lets the receiver tell this answer apart from other requests
        // made on the same fragment.
        fragment.requestPermissions(permissions, requestCode);
    }
}
