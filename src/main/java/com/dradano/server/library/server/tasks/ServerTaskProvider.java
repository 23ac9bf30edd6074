/*
 * Shared base for the server tasks: createTask wraps run in a Completable that looks up the
 * application's ServerControl, completes when run returns, and signals an error with anything run
 * throws.
 */
package com.dradano.server.library.server.tasks;

import android.content.Context;
import android.os.Bundle;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.service.background.BackgroundServiceTaskProvider;

import io.reactivex.Completable;

/**
 * A background task that acts on the application's ServerControl.
 */
public abstract class ServerTaskProvider implements BackgroundServiceTaskProvider {

    @Override
    public Completable createTask(Context context, Bundle parameters) {
        // run executes on subscription, on whichever thread subscribes, and each new subscription
        // runs it again.
        return Completable.create(emitter -> {
            try {
                run(LibraryApplication.getComponent(context).getServerControl());
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Subclasses make their single ServerControl call here; the bundle parameters are not passed
     * down to them.
     */
    protected abstract void run(ServerControl<?> serverControl) throws Throwable;
}
