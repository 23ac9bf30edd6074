/*
 * Controls a single server process. start, stop and restart hold one lock, broadcast a progress
 * status, call startInternal or stopInternal, and end with status 0. startInternal installs
 * default data when the root has no configuration, picks an address from the network interfaces,
 * gets the CGI map from the downloader and hands a start config to the subclass; stopInternal
 * undoes it. A connectivity receiver is registered only while a server runs or waits for the
 * network, and onNetworkChanged applies the saved fallback under the same lock. Data actions check
 * the required server state before running with the current address.
 */
package com.dradano.server.library.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.main.MainActivity;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.model.log.LogRecord;
import com.dradano.server.library.model.manager.NetworkInterfaces;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.server.cgi.Cgi;
import com.dradano.server.library.server.cgi.CgiDirectory;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.server.dataaction.ServerDataActionParameters;
import com.dradano.server.library.server.dataaction.ServerDataActionStatus;
import com.dradano.server.library.server.tasks.RestartIfRunningServerTaskProvider;
import com.dradano.server.library.server.tasks.RestartServerTaskProvider;
import com.dradano.server.library.server.tasks.ServerTaskProvider;
import com.dradano.server.library.server.tasks.StartServerTaskProvider;
import com.dradano.server.library.server.tasks.StopServerTaskProvider;
import com.dradano.server.library.service.ErrorWithMessage;
import com.dradano.server.library.service.background.BackgroundService;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Runs one server process from the installed build in the app's files, listening where the
 * preferences say. start, stop and restart block and are called by the server tasks, which the
 * request methods run in the BackgroundService; every change is broadcast as a status.
 */
public abstract class ServerControl<L extends ServerLauncher> {

    protected final ServerModuleManager serverModuleManager;
    protected final ServerPreferences preferences;
    protected final CgiDirectory cgiDirectory;
    protected final L launcher;

    private final ServerControlDependencies dependencies;
    private final LibraryApplication application;
    private final String binaryName;
    private final ServerControlDataAction dataAction;
    private final ServerWifiLock wifiLock = new ServerWifiLock();
    /**
     * Serialises start, stop, restart and the network fallback, so only one of them changes the
     * process at a time.
     */
    private final Object lock = new Object();

    /**
     * Volatile because isStarted and sendStatus read it without holding the lock.
     */
    private volatile java.lang.Process process;
    private volatile NetworkInterface.ServerStartAddress address;
    /**
     * Set and cleared together with process, only under the lock.
     */
    private ServerStreamReader reader;
    /**
     * Set when the "stop and restart" fallback stopped the server; a start or stop ends it.
     */
    private volatile boolean waitingForNetwork;
    /**
     * Read and written only in listenToNetwork; it keeps register and unregister calls
     * alternating, since unregistering a receiver that is not registered throws.
     */
    private boolean listeningToNetwork;

    /**
     * On a network change the interfaces are read again, after a delay that lets the new network
     * settle, and the fallback acts on them.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Errors while reading the interfaces are dropped, leaving the server as it was.
            dependencies.network.refreshBackground(1000).subscribe(
                    ServerControl.this::onNetworkChanged, error -> { });
        }
    };

    protected ServerControl(ServerControlDependencies dependencies, String binaryName, L launcher) {
        this.dependencies = dependencies;
        this.application = dependencies.application;
        this.binaryName = binaryName;
        this.launcher = launcher;
        serverModuleManager = dependencies.serverModuleManager;
        preferences = dependencies.preferences;
        // CGI files live under the app's files directory, fixed at construction.
        cgiDirectory = new CgiDirectory(application.getFilesDir());
        dataAction = new ServerControlDataAction(this, dependencies);
    }

    /**
     * root is the server's root directory from the preferences.
     */
    protected abstract ServerControlStartConfig createStartConfig(
            File root,
            NetworkInterface.ServerStartAddress address,
            Map<String, Cgi> cgiList
    ) throws Exception;

    protected abstract java.lang.Process start(ServerControlStartConfig config) throws Throwable;

    protected abstract void stop(java.lang.Process process);

    public File getBinaryDirectory() {
        // The binary, its modules directory and its default data all sit under files/server.
        return new File(application.getFilesDir(), "server");
    }

    public File getBinary() {
        return new File(getBinaryDirectory(), binaryName);
    }

    public File getModuleFile(String module) {
        return new File(getBinaryDirectory(), module + ".so");
    }

    public boolean isStarted() {
        // True from the moment startInternal stores the process, including during its exit check,
        // until stopInternal clears it.
        return process != null;
    }

    public void start() throws Throwable {
        synchronized (lock) {
            // The progress status goes out before the work so screens can show it; the finally
            // still sends 0 when the start throws.
            sendStatus(R.string.server_action_title_start_progress);
            try {
                startInternal(null);
            } finally {
                sendStatus(0);
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            sendStatus(R.string.server_action_title_stop_progress);
            stopInternal();
            sendStatus(0);
        }
    }

    public void restart(boolean ifRunning) throws Throwable {
        synchronized (lock) {
            // A server stopped by the fallback and waiting for the network counts as not running
            // here, so it is not restarted.
            if (ifRunning && process == null) {
                sendStatus(0);
                return;
            }
            sendStatus(ifRunning ? R.string.server_action_title_restart_if_running_progress :
                    R.string.server_action_title_restart_progress);
            try {
                // Stopping first leaves process null; otherwise startInternal would return at once
                // and nothing would restart.
                stopInternal();
                startInternal(null);
            } finally {
                sendStatus(0);
            }
        }
    }

    /**
     * Broadcasts whether the server runs, where, and the title of the action in progress (0 for
     * none).
     */
    public void sendStatus(@StringRes int actionInProgress) {
        // Each status also updates the receiver: e.g. after stopInternal clears process with
        // waitingForNetwork false, this call unregisters it.
        listenToNetwork(process != null || waitingForNetwork);
        // Read once so the running flag and the address extra agree even if another thread clears
        // the field meanwhile.
        NetworkInterface.ServerStartAddress address = this.address;
        Intent intent = new Intent(MainActivity.getIntentActionServerStatus(application))
                .putExtra("running", address != null)
                .putExtra("actionInProgress", actionInProgress);
        if (address != null) {
            // The extra is keyed by the address form field's name and holds the interface title
            // with the port.
            intent.putExtra(Fields.NETWORK_ADDRESS.name, address.networkInterface.getTitle(address.port));
        }
        application.sendBroadcast(intent);
    }

    /**
     * Acts on the saved fallback when the running server's interface is no longer listed: stops
     * it, stops it until its saved interface is listed again, or restarts it on the fallback
     * address.
     */
    public void onNetworkChanged(NetworkInterfaces interfaces) {
        synchronized (lock) {
            NetworkInterface.ServerStartAddress address = this.address;
            String action = preferences.getFallback().action;
            try {
                // The running server's interface is missing from the list just read.
                if (address != null && interfaces.get(address.networkInterface.id) == null) {
                    stopInternal();
                    if (ServerControlNetwork.FALLBACK_ACTION_SWITCH.equals(action)) {
                        // SWITCH restarts on the fallback interface, found by getStartAddress in
                        // the interfaces just read.
                        startInternal(interfaces);
                    }
                    // Set after the calls above because each of them resets it; only STOP_RESTART
                    // leaves it true, so the receiver stays registered to wait for the saved
                    // interface.
                    waitingForNetwork = ServerControlNetwork.FALLBACK_ACTION_STOP_RESTART.equals(action);
                } else if (address == null && waitingForNetwork
                        && interfaces.get(preferences.getAddress()) != null) {
                    // Restarts only after a fallback stop and only once the saved interface, not
                    // the fallback one, is listed again.
                    startInternal(interfaces);
                }
            } catch (Throwable ignored) {
                // the failure is in the app log
            } finally {
                // The final status re-evaluates the receiver, e.g. unregisters it after a stop
                // with no wait.
                sendStatus(0);
            }
        }
    }

    /**
     * Synchronized on the instance rather than on lock, since sendStatus also runs outside lock,
     * as when Preferences writes settings.
     */
    private synchronized void listenToNetwork(boolean listen) {
        if (listen != listeningToNetwork) {
            listeningToNetwork = listen;
            if (listen) {
                application.registerReceiver(networkReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else {
                application.unregisterReceiver(networkReceiver);
            }
        }
    }

    public void requestStart(CompletableObserver observer) {
        request(StartServerTaskProvider.class, observer);
    }

    public void requestStop(CompletableObserver observer) {
        request(StopServerTaskProvider.class, observer);
    }

    public void requestRestart(CompletableObserver observer) {
        request(RestartServerTaskProvider.class, observer);
    }

    public void requestRestartIfRunning(CompletableObserver observer) {
        request(RestartIfRunningServerTaskProvider.class, observer);
    }

    /**
     * With no observer, a failure is only logged by the task itself.
     */
    private void request(Class<? extends ServerTaskProvider> task, CompletableObserver observer) {
        if (observer != null) {
            BackgroundService.execute(application, task, observer, null);
        } else {
            // onErrorComplete turns a failure into completion, so the subscription has no error to
            // deliver.
            BackgroundService.execute(application, task, (Bundle) null).onErrorComplete().subscribe();
        }
    }

    public LiveData<ServerDataActionStatus> requestDataAction(String name, ServerDataActionParameters parameters) {
        return dataAction.requestDataAction(name, parameters);
    }

    public ServerDataAction getDataAction(String name) {
        return dataAction.getDataAction(name);
    }

    /**
     * A null observer runs the action on the calling thread and throws; otherwise it runs on a new
     * thread and the observer hears of it on the main thread.
     */
    void requestDataAction(String name, ServerDataActionParameters parameters,
            CompletableObserver observer) throws Throwable {
        ServerDataAction action = dataAction.getDataAction(name);
        if (observer == null) {
            executeDataAction(action, parameters);
        } else {
            Completable.fromAction(() -> executeDataAction(action, parameters))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * The parameters are rebuilt with the application and the running address, which the form's
     * builder cannot know.
     */
    private void executeDataAction(ServerDataAction action, ServerDataActionParameters parameters)
            throws Exception {
        int state = action.getRequiredServerState();
        // The state is checked when the action runs, on whichever thread runs it.
        if (state == ServerDataAction.SERVER_STATE_ON && !isStarted()) {
            throw new ErrorWithMessage(R.string.error_server_must_run);
        }
        if (state == ServerDataAction.SERVER_STATE_OFF && isStarted()) {
            throw new ErrorWithMessage(R.string.error_server_must_stop);
        }
        // address is read at execution time and is null when the server is stopped.
        action.execute(new ServerDataActionParameters(application, address, parameters.toBundle()));
    }

    protected void sendWarning(String message) {
        log(LogRecord.TYPE_INFO, message);
    }

    /**
     * A root without its configuration yet (new, or a folder just chosen) gets the build's
     * default data first. interfaces are the ones just read on a network change, or null to read
     * them now.
     */
    private void startInternal(NetworkInterfaces interfaces) throws Throwable {
        // Reset on every start attempt, even when a server already runs, so a manual start ends a
        // fallback wait.
        waitingForNetwork = false;
        if (process != null) {
            return;
        }
        try {
            File root = preferences.getRootDirectory();
            File data = new File(getBinaryDirectory(), "data");
            // Only when the root has no configuration and the build has a data directory; without
            // that directory the start goes on with the root as it is.
            if (!preferences.getConfigDirectory(root).exists() && data.isDirectory()) {
                dependencies.installerDataDirectory.install(application, data);
            }
            NetworkInterface.ServerStartAddress address = getStartAddress(interfaces != null ?
                    interfaces : dependencies.network.refreshBackground(0).blockingFirst());
            java.lang.Process process = start(createStartConfig(root, address,
                    dependencies.cgiDownloader.download(application, cgiDirectory)));
            reader = new ServerStreamReader(process, dependencies.serverLogParser,
                    new DefaultServerStreamHandler(this, process, true) {
                        @Override
                        public void onLine(LogRecord record) {
                            // Each parsed line is added to the app log before the default
                            // handling.
                            log(record.getType(), record.getContent());
                            super.onLine(record);
                        }
                    });
            // Stored before the exit check so stopInternal, which returns at once when process is
            // null, can clean up a process that already exited.
            this.process = process;
            this.address = address;
            try {
                // exitValue throws IllegalThreadStateException while the process runs, so the
                // catch below is the success path; a process that has exited with code 1 ends the
                // start with "The server exited with code 1".
                int code = process.exitValue();
                stopInternal();
                throw new ServerStartupException("The server exited with code " + code);
            } catch (IllegalThreadStateException running) {
                // The wifi lock, notification and start log entry follow only once the process is
                // confirmed running.
                wifiLock.lockIfNeeded(application, address);
                dependencies.serverNotification.show(application.getString(
                        R.string.server_notification_running, address.getListenAddress()));
                log(LogRecord.TYPE_INFO, application.getString(R.string.log_server_started, address.getListenAddress()));
            }
        } catch (Throwable e) {
            // Every failure is logged here, as "null" when the throwable has no message, and then
            // rethrown to the caller.
            log(LogRecord.TYPE_ERROR, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    private void stopInternal() {
        // Reset even when nothing runs, so a stop also ends a fallback wait.
        waitingForNetwork = false;
        if (process == null) {
            return;
        }
        // Cleanup mirrors startInternal: reader and process first, then the fields, wifi lock and
        // notification.
        reader.stop();
        stop(process);
        process = null;
        address = null;
        reader = null;
        wifiLock.unlock();
        dependencies.serverNotification.hide();
        log(LogRecord.TYPE_INFO, application.getString(R.string.log_server_stopped));
    }

    /**
     * The saved interface, or when it is missing and the fallback says so, the fallback interface.
     */
    private NetworkInterface.ServerStartAddress getStartAddress(NetworkInterfaces interfaces)
            throws Exception {
        NetworkInterface networkInterface = interfaces.get(preferences.getAddress());
        ServerNetworkFallback fallback = preferences.getFallback();
        // The fallback interface is tried only with the SWITCH action; otherwise a missing saved
        // interface fails the start with its id in the message.
        if (networkInterface == null && ServerControlNetwork.FALLBACK_ACTION_SWITCH.equals(fallback.action)) {
            networkInterface = interfaces.get(fallback.address);
        }
        if (networkInterface == null) {
            throw new Exception("Network interface is not available: " + preferences.getAddress());
        }
        // The port comes from the preferences whichever interface was chosen.
        return networkInterface.createServerStartAddress(preferences.getPort());
    }

    /**
     * Adds to the app log and tells the screens it changed.
     */
    private void log(int type, String message) {
        dependencies.log.add(type, new Date(), message);
        // Uses the status broadcast's action but carries only the "event" extra, without "running"
        // or "actionInProgress".
        application.sendBroadcast(new Intent(MainActivity.getIntentActionServerStatus(application))
                .putExtra("event", "logUpdated"));
    }
}
