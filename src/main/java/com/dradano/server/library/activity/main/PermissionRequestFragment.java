/*
 * Keeps permission requests on a child fragment with no view, attached to the screen that asks.
 * The permission result comes back to this fragment and is handed to PermissionActivityHelper,
 * which holds the callback given to requestStorage. get reuses the child by its tag, so repeated
 * taps and recreations share one instance.
 */
package com.dradano.server.library.activity.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.permission.PermissionActivityHelper;

import javax.inject.Inject;

/**
 * A fragment without a view that receives the results of the permission requests.
 */
public class PermissionRequestFragment extends Fragment {

    private static final String TAG = "permissionRequest";

    @Inject PermissionActivityHelper helper;

    /**
     * Finds the request fragment among the parent's children, adding it on first use.
     */
    static PermissionRequestFragment get(Fragment parent) {
        final FragmentManager manager = parent.getChildFragmentManager();
        PermissionRequestFragment fragment = (PermissionRequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            // commitNow attaches it at once, so onAttach has injected helper before the caller
            // uses requestStorage.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LibraryApplication.getComponent(context).inject(this);
    }

    void requestStorage(Runnable onGranted) {
        helper.requestStorage(this, onGranted);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The permission names are dropped; the helper works only from the request code and the
        // grant results.
        helper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
