/*
 * Background task that calls restart(false) on the application's ServerControl; any error reaches
 * the task's Completable.
 */
package com.dradano.server.library.server.tasks;

import com.dradano.server.library.server.ServerControl;

public class RestartServerTaskProvider extends ServerTaskProvider {

    @Override
    protected void run(ServerControl<?> serverControl) throws Throwable {
        serverControl.restart(false);
    }
}
