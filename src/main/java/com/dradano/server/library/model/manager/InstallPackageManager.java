/*
 * InstallPackageManager covers the full path from catalogue to installed package. get() calls the
 * API synchronously on a new thread and turns the "packages" array into InstallPackage objects.
 * getGroups sorts those into major.minor groups and marks the one holding the installed package,
 * which is read from ServerPreferences. download is a blocking call: it streams the file into a
 * ".part" file, checks the hash and then renames it into place, so it must run off the main
 * thread. Whether a download or install is in progress is kept in one InstallState, guarded by
 * that object's monitor.
 */
package com.dradano.server.library.model.manager;

import android.content.Context;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.model.InstallPackageGroup;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.service.Version;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The package catalogue ({"packages": [package, ...]} at the service's "packages" path), the
 * downloaded package files, and the installed package. Single and Completable results are
 * delivered on the main thread.
 */
@Singleton
public class InstallPackageManager {

    /**
     * Receives done/size as a fraction from 0 to 1; it is called on the thread that runs download.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Its fields are written in setDownloading and setInstalling while holding this object's lock,
     * and read in a synchronized method that uses the same lock.
     */
    public static class InstallState {
        private InstallPackage downloading;
        private InstallPackage installing;

        /**
         * True while either a download or an install is recorded; passing null to the matching
         * setter clears it.
         */
        public synchronized boolean isDownloadingOrInstalling() {
            return downloading != null || installing != null;
        }
    }

    private final DradanoService api;
    private final ServerPreferences preferences;
    private final LibraryApplication application;
    private final InstallState installState = new InstallState();

    @Inject
    public InstallPackageManager(DradanoService api, ServerPreferences preferences,
            LibraryApplication application) {
        this.api = api;
        this.preferences = preferences;
        this.application = application;
    }

    public InstallState getInstallState() {
        return installState;
    }

    public Single<InstallPackage[]> get() {
        return Single.fromCallable(() -> {
            // execute() blocks, which is fine here because the callable runs on the newThread
            // scheduler.
            Response<JSONObject> response = api.get().execute();
            // A response that is not successful becomes an HttpException, which reaches the
            // subscriber through onError.
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            // A body without a "packages" array makes getJSONArray throw a JSONException, which is
            // also delivered as an error.
            JSONArray list = response.body().getJSONArray("packages");
            InstallPackage[] packages = new InstallPackage[list.length()];
            for (int i = 0; i < packages.length; i++) {
                packages[i] = new InstallPackage(list.getJSONObject(i));
            }
            return packages;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public InstallPackage getInstalled() {
        return preferences.getInstalledPackage();
    }

    public void setInstalled(InstallPackage installPackage) throws JSONException {
        preferences.setInstalledPackage(installPackage);
    }

    /**
     * The installed server's files live in the app's files directory.
     */
    public long getInstalledFilesSize() {
        // The whole files directory is counted, including anything else stored there.
        return FileUtils.sizeOfDirectory(application.getFilesDir());
    }

    public void setDownloading(InstallPackage installPackage) {
        synchronized (installState) {
            installState.downloading = installPackage;
        }
    }

    public void setInstalling(InstallPackage installPackage) {
        synchronized (installState) {
            installState.installing = installPackage;
        }
    }

    /**
     * Downloaded files are kept outside the files directory, so they do not count as installed.
     */
    private File getFile(InstallPackage installPackage) {
        // getDir creates the "packages" directory when it is missing; the file inside it is named
        // by getFilename.
        return new File(application.getDir("packages", Context.MODE_PRIVATE),
                installPackage.getFilename());
    }

    /**
     * A ".part" file has a different name, so an unfinished download does not count as downloaded.
     */
    public boolean isDownloaded(InstallPackage installPackage) {
        return getFile(installPackage).isFile();
    }

    /**
     * Keeps the input order and drops packages that have no complete file.
     */
    public InstallPackage[] getDownloaded(InstallPackage[] list) {
        List<InstallPackage> downloaded = new ArrayList<>();
        for (InstallPackage installPackage : list) {
            if (isDownloaded(installPackage)) {
                downloaded.add(installPackage);
            }
        }
        return downloaded.toArray(new InstallPackage[0]);
    }

    /**
     * One group per major.minor version, in the order the versions first appear in the list.
     */
    public InstallPackageGroup[] getGroups(InstallPackage[] list) {
        Map<Version, List<InstallPackage>> groups = new LinkedHashMap<>();
        for (InstallPackage installPackage : list) {
            // The patch is set to 0, so 2.4.1 and 2.4.7 both use the key 2.4.0. For example, the
            // list 2.4.1, 2.2.3, 2.4.7 gives the groups 2.4 [2.4.1, 2.4.7] and 2.2 [2.2.3].
            Version version = new Version(installPackage.versionInternal.getMajor(),
                    installPackage.versionInternal.getMinor(), (short) 0);
            if (!groups.containsKey(version)) {
                groups.put(version, new ArrayList<>());
            }
            groups.get(version).add(installPackage);
        }
        InstallPackage installed = getInstalled();
        List<InstallPackageGroup> result = new ArrayList<>();
        for (Map.Entry<Version, List<InstallPackage>> group : groups.entrySet()) {
            // The installed flag depends on contains, so it follows InstallPackage's equality.
            result.add(new InstallPackageGroup(group.getKey(),
                    installed != null && group.getValue().contains(installed),
                    group.getValue().toArray(new InstallPackage[0])));
        }
        return result.toArray(new InstallPackageGroup[0]);
    }

    public Completable removeDownloadedFile(InstallPackage installPackage) {
        // Commons IO forceDelete throws when the file is missing, so removing a file that isn't
        // there ends in onError.
        return Completable.fromAction(() -> FileUtils.forceDelete(getFile(installPackage)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the package's file, downloading it first unless it is already downloaded. Progress
     * goes from 0 to 1. A file that does not match the package's MD5 hash is discarded.
     */
    public File download(InstallPackage installPackage, ProgressListener listener)
            throws IOException {
        // An existing complete file is returned at once, with no network use and no progress
        // calls.
        File file = getFile(installPackage);
        if (file.isFile()) {
            return file;
        }
        // Writing to a separate ".part" file keeps isDownloaded false until the rename at the end;
        // FileOutputStream truncates any earlier leftover part.
        File part = new File(file.getPath() + ".part");
        URLConnection connection = new URL(installPackage.uri).openConnection();
        // The catalogue size is preferred; otherwise Content-Length is used, which is -1 when
        // unknown, and then no progress is reported.
        long size = installPackage.size > 0 ? installPackage.size : connection.getContentLength();
        try (InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(part)) {
            byte[] buffer = new byte[65536];
            long done = 0;
            for (int read; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
                done += read;
                if (size > 0) {
                    // The float cast avoids integer division; for example, 65536 bytes of 200000
                    // gives 0.32768.
                    listener.onProgress((float) done / size);
                }
            }
        }
        // A package without a hash skips the check; the comparison ignores letter case.
        if (installPackage.hash != null && !installPackage.hash.equalsIgnoreCase(Utils.hash(part))) {
            FileUtils.deleteQuietly(part);
            throw new IOException("Downloaded file does not match its hash: " + installPackage.uri);
        }
        FileUtils.moveFile(part, file);
        return file;
    }
}
