/*
 * Routes named data actions to the server control and reports how they end. A map built in the
 * constructor fixes which names exist, and names outside it fail through an error Completable
 * without reaching the server control. The LiveData variant turns the Completable outcome into a
 * status object and seeds an initial status when the observer has not yet reported.
 */
package com.dradano.server.library.server;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.server.dataaction.ServerDataActionParameters;
import com.dradano.server.library.server.dataaction.ServerDataActionStatus;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.HashMap;
import java.util.Map;

class ServerControlDataAction {
    private final Map<String, ServerDataAction> actions = new HashMap<>();
    private final ServerControl serverControl;

    ServerControlDataAction(ServerControl serverControl, ServerControlDependencies dependencies) {
        this.serverControl = serverControl;
        // A name whose dependency is null counts as absent, because hasDataAction tests the mapped
        // value rather than the key.
        actions.put("dataActionImport", dependencies.dataActionImport);
        actions.put("dataActionExport", dependencies.dataActionExport);
        actions.put("dataActionBackup", dependencies.dataActionBackup);
        actions.put("dataActionRestore", dependencies.dataActionRestore);
    }

    /**
     * No observer is passed, so the outcome is not reported back to the caller, and null
     * parameters throw before any lookup.
     */
    void executeDataAction(String name, ServerDataActionParameters parameters) throws Throwable {
        if (parameters == null) {
            throw new Error("Parameters are empty");
        }
        requestDataAction(name, parameters, null);
    }

    LiveData<ServerDataActionStatus> requestDataAction(String name, ServerDataActionParameters parameters) {
        final MutableLiveData<ServerDataActionStatus> status = new MutableLiveData<>();
        ServerDataActionStatus initialStatus;
        try {
            if (parameters == null) {
                throw new Error("Parameters are empty");
            }
            // Completion stores a status with a null error, while failure stores one carrying the
            // throwable.
            requestDataAction(name, parameters, new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    status.setValue(new ServerDataActionStatus(null));
                }

                @Override
                public void onError(Throwable e) {
                    status.setValue(new ServerDataActionStatus(e));
                }
            });
            // This is reached only if the request call itself did not throw; a throw from the null
            // check or the request becomes the initial status instead.
            initialStatus = new ServerDataActionStatus();
        } catch (Throwable error) {
            initialStatus = new ServerDataActionStatus(error);
        }
        // setValue fails off the main thread, postValue is used then
        try {
            // The observer can complete synchronously inside the request call; its outcome is kept.
            if (status.getValue() == null) {
                status.setValue(initialStatus);
            }
        } catch (Throwable error) {
            status.postValue(initialStatus);
        }
        return status;
    }

    private void requestDataAction(
            String name,
            ServerDataActionParameters parameters,
            CompletableObserver observer
    ) throws Throwable {
        if (hasDataAction(name)) {
            serverControl.requestDataAction(name, parameters, observer);
        } else {
            // Unknown names still report through the observer, so LiveData callers see this error
            // as a status.
            Completable.error(new Exception("Data action not found"))
                    .subscribe(observer);
        }
    }

    boolean hasDataAction(String name) {
        return getDataAction(name) != null;
    }

    ServerDataAction getDataAction(String name) {
        return actions.get(name);
    }

}
