/*
 * Runs a package update in a fixed order: download through InstallPackageManager, stop a running
 * server, delete the binary directory, unpack every zip entry into it, mark the binary executable,
 * and start the server again if it had been running. Each phase reports its progress through
 * sendProgress as a broadcast that carries a state number and a fraction.
 */
package com.dradano.server.library.server.installpackage;

import android.content.Context;
import android.content.Intent;

import com.dradano.server.library.activity.main.MainActivity;
import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a server package and installs its files (the binary, modules/ and the rest) into the
 * server's binary directory, replacing the build there. Progress is broadcast as state 1 while
 * downloading and state 3 while installing files.
 */
public class InstallerPackage<T extends ServerControl> {

    private final InstallPackageManager installPackageManager;
    private final T serverControl;

    public InstallerPackage(ServerPreferences preferences, InstallPackageManager installPackageManager,
            T serverControl) {
        this.installPackageManager = installPackageManager;
        this.serverControl = serverControl;
    }

    /**
     * A running server is stopped for the install and started again after it.
     */
    public void install(Context context, InstallPackage installPackage, boolean downloadOnly) throws Throwable {
        File file = installPackageManager.download(installPackage, progress -> sendProgress(context, 1, progress));
        // With downloadOnly the method returns before the server is checked or stopped, so a
        // running server keeps running.
        if (downloadOnly) {
            return;
        }
        // The state is read before stopping so it can be restored at the end; if any later step
        // throws, the server is left stopped.
        boolean running = serverControl.isStarted();
        if (running) {
            serverControl.stop();
        }
        File directory = serverControl.getBinaryDirectory();
        // The whole previous build is deleted, so no file missing from the new zip survives the
        // install.
        FileUtils.deleteDirectory(directory);
        ZipFile zip = new ZipFile(file);
        try {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            // Counts by index so progress can be sent as (i + 1) / total; for example, 4 entries
            // send 0.25, 0.5, 0.75 and 1.0.
            for (int i = 0; i < entries.size(); i++) {
                File target = new File(directory, entries.get(i).getName());
                if (entries.get(i).isDirectory()) {
                    FileUtils.forceMkdir(target);
                } else {
                    // copyInputStreamToFile creates missing parent directories and closes the
                    // entry's stream once the copy is done.
                    FileUtils.copyInputStreamToFile(zip.getInputStream(entries.get(i)), target);
                }
                sendProgress(context, 3, (float) (i + 1) / entries.size());
            }
        } finally {
            // Closed in finally so the zip file is released even when unpacking fails.
            zip.close();
        }
        //noinspection ResultOfMethodCallIgnored
        serverControl.getBinary().setExecutable(true);
        if (running) {
            serverControl.start();
        }
    }

    /**
     * The state value tells receivers which phase is running: 1 while downloading and 3 while
     * unpacking, where the unpacking fraction ends at 1.
     */
    private static void sendProgress(Context context, int state, float progress) {
        context.sendBroadcast(new Intent(MainActivity.getIntentActionInstallPackage(context))
                .putExtra("state", state)
                .putExtra("progress", progress));
    }
}
