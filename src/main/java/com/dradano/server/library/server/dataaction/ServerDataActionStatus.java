/*
 * Status of a data action: the no-argument constructor means it is still running, and the other
 * means it has finished with the given error, which may be null.
 */
package com.dradano.server.library.server.dataaction;

public class ServerDataActionStatus {

    public final boolean inProgress;
    public final Throwable error;

    public ServerDataActionStatus() {
        inProgress = true;
        this.error = null;
    }

    public ServerDataActionStatus(Throwable error) {
        inProgress = false;
        this.error = error;
    }

}
