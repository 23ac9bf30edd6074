/*
 * Wraps a package install as an RxJava Completable for the background service: the task reads the
 * package JSON and the downloadOnly flag from the bundle, passes them to the application's
 * InstallerPackage, and completes, or errors with whatever that call throws.
 */
package com.dradano.server.library.server.installpackage;

import android.content.Context;
import android.os.Bundle;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.service.background.BackgroundServiceTaskProvider;

import io.reactivex.Completable;

import org.json.JSONObject;

/**
 * Downloads, and unless "downloadOnly" is set installs, the package given as JSON in "package".
 */
public class InstallPackageTaskProvider implements BackgroundServiceTaskProvider {

    @Override
    public Completable createTask(Context context, Bundle parameters) {
        // Nothing runs until something subscribes, and each subscription repeats the download and
        // install.
        return Completable.create(emitter -> {
            try {
                // A missing or malformed "package" string fails inside the try and reaches the
                // emitter as an error; an absent downloadOnly reads as false, so the package gets
                // installed.
                LibraryApplication.getComponent(context).getInstallerPackage().install(context,
                        new InstallPackage(new JSONObject(parameters.getString("package"))),
                        parameters.getBoolean("downloadOnly"));
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }
}
