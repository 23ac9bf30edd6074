/*
 * Exposes the server's root directory as LiveData and lists directories to show the user. The root
 * is reloaded from ServerPreferences when first observed and after each change. setRoot saves the
 * new path, republishes it and asks ServerControlForeground to restart the server if it is
 * running. Directory listings start from getDirectoriesInfo, which is empty here, and the card
 * variant adds the app's log file when one exists.
 */
package com.dradano.server.library.server;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradano.server.library.R;
import com.dradano.server.library.model.log.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServerFilesystem {

    private final ServerControlForeground foreground;
    protected final ServerPreferences preferences;
    private final MutableLiveData<File> root = new MutableLiveData<File>() {
        @Override
        protected void onActive() {
            super.onActive();
            update();
        }
    };
    private final Log log;

    @Inject
    public ServerFilesystem(
            final ServerPreferences preferences,
            final ServerControlForeground foreground,
            final Log log) {

        this.preferences = preferences;
        this.foreground = foreground;
        this.log = log;
    }

    public void update() {
        // postValue lets this run from any thread; observers see the new root only after the main
        // thread handles it.
        root.postValue(preferences.getRootDirectory());
    }

    public LiveData<File> getRoot() {
        return root;
    }

    public void setRoot(File file) {
        // Saves the absolute path, so a relative File is first resolved against the process's
        // current directory.
        preferences.setRootDirectory(file.getAbsolutePath());
        update();
        foreground.restart(true);
    }

    @NonNull
    public List<DirectoryInfo> getDirectoriesInfo(final @Nullable File root) {
        // Returns a new mutable list on each call, since getDirectoriesInfoForCard appends to it.
        return new LinkedList<>();
    }

    @NonNull
    public List<DirectoryInfo> getDirectoriesInfoForCard(final @Nullable File root) {
        final List<DirectoryInfo> directories = getDirectoriesInfo(root);
        final File logDirectory = log.getLogFile();
        if (logDirectory != null) {
            directories.add(new DirectoryInfo(logDirectory, R.string.log_app));
        }
        return directories;
    }

    public static class DirectoryInfo {

        public final File file;
        @StringRes private final int description;
        private final Object[] descriptionArguments;


        public DirectoryInfo(
                final File file,
                final @StringRes int description,
                final String... descriptionArguments) {
            this.file = file;
            this.description = description;
            this.descriptionArguments = descriptionArguments;
        }

        public String getDescription(final Context context) {
            // Formats the string resource with the stored arguments; when none were given, the
            // varargs array is empty.
            return context.getString(description, descriptionArguments);
        }
    }
}
