package com.dradano.server.library.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

/**
 * Runs an action once the permission it needs is granted, asking the user first when necessary.
 */
public class PermissionActivityHelper {

    /**
     * DocumentChooser uses request code 2 on the same fragments.
     */
    private static final int REQUEST_CODE_STORAGE = 3;

    private final PermissionRequester requester;
    /**
     * Only one action waits at a time. A second request made before the result arrives replaces
     * the first action.
     */
    private Runnable onGranted;

    @Inject
    public PermissionActivityHelper(PermissionRequester requester) {
        this.requester = requester;
    }

    /**
     * Listing and creating directories on the external storage needs the storage permission.
     */
    public void requestStorage(Fragment fragment, Runnable onGranted) {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (requester.isGranted(fragment.requireContext(), permission)) {
            onGranted.run();
        } else {
            this.onGranted = onGranted;
            requester.request(fragment, REQUEST_CODE_STORAGE, permission);
        }
    }

    /**
     * A denied request drops the action.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        final Runnable onGranted = this.onGranted;
        // Results for other request codes belong to other requests on the same fragment.
        if (requestCode != REQUEST_CODE_STORAGE || onGranted == null) {
            return;
        }
        // Cleared before running, so a repeated result cannot run the action twice.
        this.onGranted = null;
        // Android gives empty results for a request that was interrupted, and that counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        }
    }
}
