/*
 * Builds a settings entry whose click runs a file copy off the main thread with RxJava and reports
 * back on the main thread. The copy source is the data directory under the server's binary
 * directory. On success the entry is enabled again, a restart is requested if the server is
 * running, and a short toast is shown. On failure the entry is enabled again and the error message
 * is shown in a long toast.
 */
package com.dradano.server.library.activity.preferences.factory;

import android.app.Activity;
import android.widget.Toast;

import androidx.preference.Preference;

import com.dradano.server.library.R;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.installpackage.InstallToDocumentRoot;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

/**
 * An entry that copies the installed build's default files (its data directory) into the document
 * root again, then restarts the server if it is running.
 */
public class PreferenceFactoryReinstallFiles implements PreferenceFactory {

    private final InstallToDocumentRoot installToDocumentRoot;

    @Inject
    public PreferenceFactoryReinstallFiles(InstallToDocumentRoot installToDocumentRoot) {
        this.installToDocumentRoot = installToDocumentRoot;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        Activity activity = builder.getActivity();
        ServerControl control = builder.getServerControl();
        // A plain preference holds no value, so nothing is stored; only the click does work.
        Preference preference = new Preference(activity);
        preference.setTitle(R.string.reinstall_files);
        preference.setSummary(R.string.reinstall_files_summary);
        preference.setOnPreferenceClickListener(clicked -> {
            // Disabled while copying, so a second tap cannot start another copy.
            clicked.setEnabled(false);
            // The source directory is resolved inside the action, so getBinaryDirectory is read on
            // the worker thread at the time of the click.
            Completable.fromAction(() -> installToDocumentRoot.install(activity,
                    new File(control.getBinaryDirectory(), "data")))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        // This runs on the main thread because of observeOn, which the preference
                        // and toast calls need.
                        clicked.setEnabled(true);
                        control.requestRestartIfRunning(null);
                        Toast.makeText(activity, R.string.reinstall_files_complete,
                                Toast.LENGTH_SHORT).show();
                    }, error -> {
                        clicked.setEnabled(true);
                        Toast.makeText(activity, activity.getString(R.string.reinstall_files_failed,
                                error.getMessage()), Toast.LENGTH_LONG).show();
                    });
            // Returning true marks the click as handled.
            return true;
        });
        return preference;
    }
}
