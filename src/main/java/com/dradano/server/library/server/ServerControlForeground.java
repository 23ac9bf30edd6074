/*
 * Drives server start, stop, restart and status checks from the UI, and publishes the outcome as
 * one observable ServerStatus. Each action first raises a main-thread counter and shows a progress
 * title. It then runs its background task on a new thread, where a shared flag lets only one task
 * run at a time. When the task ends, the main thread lowers the counter and records any error.
 * Status broadcasts update the address and the background title but keep the foreground title, and
 * every status change also asks ServerControlNetwork to refresh.
 */
package com.dradano.server.library.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.main.MainActivity;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.server.tasks.RestartIfRunningServerTaskProvider;
import com.dradano.server.library.server.tasks.RestartServerTaskProvider;
import com.dradano.server.library.server.tasks.ServerTaskProvider;
import com.dradano.server.library.server.tasks.StartServerTaskProvider;
import com.dradano.server.library.server.tasks.StatusServerTaskProvider;
import com.dradano.server.library.server.tasks.StopServerTaskProvider;
import com.dradano.server.library.service.BroadcastReceiverManager;
import com.dradano.server.library.service.background.BackgroundService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServerControlForeground {

    @NonNull private final InstallPackageManager installPackageManager;
    @NonNull private final LibraryApplication application;

    /**
     * Once it gains an active observer, it calls updateStatus, so any screen that shows the status
     * also asks the server for a fresh one.
     */
    private MutableLiveData<ServerStatus> status;
    private final ServerControlNetwork serverNetwork;

    /**
     * Guards the two action fields below and each read-modify-write of the status value, which
     * both the main thread and worker threads perform.
     */
    private final Object lock = new Object();

    /**
     * True while a worker thread runs a background task; actionStart takes it and actionStop
     * releases it.
     */
    private boolean actionInProgress = false;
    /**
     * Counts foreground actions started but not yet finished; the progress title is cleared only
     * when this drops back to 0.
     */
    private int actionInProgressForeground = 0;

    @Inject
    public ServerControlForeground(
            @NonNull final LibraryApplication application,
            @NonNull final InstallPackageManager installPackageManager,
            final ServerControlNetwork serverNetwork
    ) {
        this.application = application;
        this.installPackageManager = installPackageManager;
        this.serverNetwork = serverNetwork;

        status = new MutableLiveData<ServerStatus>() {
            @Override
            protected void onActive() {
                super.onActive();
                updateStatus();
            }
        };
        // Starts with no address (so not running), no titles and no error, so getValue() is
        // non-null for the code below.
        status.setValue(new ServerStatus(null, 0, 0, null));

        final BroadcastReceiverManager receiverManager = new BroadcastReceiverManager();
        receiverManager.onStart(null);
        receiverManager.add(
                application,
                new IntentFilter(MainActivity.getIntentActionServerStatus(application)),
                new BroadcastReceiver() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (MainActivity.getIntentActionServerStatus(context).equals(
                                intent.getAction())) {
                            final Bundle extras = intent.getExtras();
                            // Broadcasts carrying an "event" key are ignored here; only plain
                            // status broadcasts, or ones with no extras, change the status.
                            if (extras == null || !extras.containsKey("event")) {
                                // The broadcast's own progress title becomes the background title;
                                // with no extras it is 0, meaning no background action.
                                final int actionInProgress = extras != null ?
                                        extras.getInt("actionInProgress") : 0;
                                synchronized (lock) {
                                    // The address is kept only when the broadcast reports running,
                                    // so a stopped server gives a null address and running false.
                                    // The foreground title is carried over, and any error shown so
                                    // far is cleared.
                                    setStatus(new ServerStatus(
                                            extras != null && extras.getBoolean("running") ?
                                                    extras.getString(
                                                            Fields.NETWORK_ADDRESS.name
                                                    ) : null,
                                            status.getValue().actionInProgress,
                                            actionInProgress,
                                            null
                                    ));
                                }
                            }
                        }
                    }
                }
        );
    }

    public LiveData<ServerStatus> getStatus() {
        return status;
    }

    public void start() {
        changeServerState(StartServerTaskProvider.class, R.string.server_action_title_start_progress);
    }

    public void restart(final boolean ifRunning) {
        changeServerState(
                ifRunning ? RestartIfRunningServerTaskProvider.class : RestartServerTaskProvider.class,
                ifRunning ? R.string.server_action_title_restart_if_running_progress :
                        R.string.server_action_title_restart_progress
        );
    }

    public void stop() {
        changeServerState(
                StopServerTaskProvider.class, R.string.server_action_title_stop_progress);
    }

    /**
     * actionForegroundStart runs on the calling thread before the task is scheduled, so the
     * progress title appears at once. The task then waits its turn in actionStart on a new thread.
     * actionStop sits in finally, so a failing task still frees the next one. The result returns
     * to the main thread, where actionForegroundStop pairs with the earlier start.
     */
    private void changeServerState(
            final Class<? extends ServerTaskProvider> taskClass, final @StringRes int titleRes
    ) {
        actionForegroundStart(titleRes);
        Completable.create(
                emitter -> {
                    actionStart();
                    Throwable error = null;
                    try {
                        callBackgroundTask(taskClass);
                    } catch (Throwable e) {
                        error = e;
                    } finally {
                        actionStop();
                    }
                    // The emitter fires only after actionStop, so the flag is already free when
                    // the main thread learns the outcome.
                    if (error == null) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(error);
                    }
                }
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        actionForegroundStop(taskClass, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        actionForegroundStop(taskClass, e);
                    }
                }
        );
    }

    /**
     * Follows the same flow as changeServerState, using the status task and the updating title,
     * and does nothing while a package is downloading or installing.
     */
    public void updateStatus() {
        if (!installPackageManager.getInstallState().isDownloadingOrInstalling()) {
            actionForegroundStart(R.string.server_status_updating);
            Completable.create(
                    emitter -> {
                        actionStart();
                        Throwable error = null;
                        try {
                            callBackgroundTask(StatusServerTaskProvider.class);
                        } catch (Throwable e) {
                            error = e;
                        } finally {
                            actionStop();
                        }
                        if (error == null) {
                            emitter.onComplete();
                        } else {
                            emitter.onError(error);
                        }
                    }
            ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            actionForegroundStop(StatusServerTaskProvider.class, null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            actionForegroundStop(StatusServerTaskProvider.class, e);
                        }
                    }
            );
        }
    }

    /**
     * Keeps the title of an action already in progress. With start() then stop() in a row, the
     * start title stays and the counter goes 0 to 1 to 2. Passing a null error clears any earlier
     * error when a new action begins.
     */
    @UiThread
    private void actionForegroundStart(final @StringRes int titleRes) {
        synchronized (lock) {
            ServerStatus status = this.status.getValue();
            setStatus(new ServerStatus(
                    status.address,
                    status.actionInProgress != 0 ? status.actionInProgress : titleRes,
                    status.actionInProgressBackground,
                    null
            ));
            actionInProgressForeground++;
        }
    }

    /**
     * Set at once on the main thread, so the next change there reads it (a posted value would be
     * read back stale and undo a broadcast's address or title); posted from other threads. Every
     * status change also refreshes the network state.
     */
    private void setStatus(final ServerStatus status) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.status.setValue(status);
        } else {
            this.status.postValue(status);
        }
        serverNetwork.refresh(false);
    }

    /**
     * Pre-decrements the counter, so only the last action to finish clears the title. In the
     * start-then-stop case, the first completion leaves 1 and the start title, and the second
     * reaches 0 and clears it. This call's error and task class replace any earlier ones, so a
     * later success hides an earlier failure.
     */
    @UiThread
    private void actionForegroundStop(
            final Class<? extends ServerTaskProvider> taskClass, final Throwable error
    ) {
        synchronized (lock) {
            ServerStatus status = this.status.getValue();
            setStatus(new ServerStatus(
                    status.address,
                    --actionInProgressForeground == 0 ? 0 : status.actionInProgress,
                    status.actionInProgressBackground,
                    error,
                    taskClass
            ));
        }
    }

    public void onStop() {

    }

    /**
     * Spins with Thread.yield until the flag is free, then takes it under the lock. There is no
     * queue, so waiting tasks may start in any order, and the calling thread stays blocked while
     * it waits.
     */
    private void actionStart() {
        while (true) {
            synchronized (lock) {
                if (!actionInProgress) {
                    actionInProgress = true;
                    break;
                }
            }
            Thread.yield();
        }
    }

    private void actionStop() {
        synchronized (lock) {
            actionInProgress = false;
        }
    }

    /**
     * Blocks the worker thread until the background service finishes the task, so actionStop runs
     * only afterwards; an error from the service is rethrown here and caught by the caller.
     */
    @WorkerThread
    private void callBackgroundTask(final Class<? extends ServerTaskProvider> taskClass) {
        BackgroundService.execute(application, taskClass, (Bundle) null).blockingAwait();
    }

    /**
     * Each setter saves its value and returns true only when it changed. All three are called
     * without short-circuiting, so every changed value is saved, and a null port keeps the current
     * one. Any change triggers the if-running restart; for example, the same address with port
     * 8080 changed to 8081 calls restart(true).
     */
    public void setServerNetwork(
            @NonNull final String address,
            @Nullable final Integer port,
            @NonNull final ServerNetworkFallback fallback
    ) {
        boolean restart = serverNetwork.setServerInterface(address);
        if (port != null) {
            if (serverNetwork.setServerPort(port)) {
                restart = true;
            }
        }
        if (serverNetwork.setServerInterfaceFallback(fallback) ) {
            restart = true;
        }
        if (restart) {
            restart(true);
        }
    }

    /**
     * Immutable snapshot of the status; every change builds a new one.
     */
    public static class ServerStatus {
        public final String address;
        /**
         * Title of an action started through this class; 0 when none.
         */
        @StringRes private final int actionInProgress;
        /**
         * Title reported by the latest status broadcast; 0 when none.
         */
        @StringRes private final int actionInProgressBackground;

        /**
         * Resource id of the error text, or 0 when there is no error.
         */
        @StringRes private final int error;
        /**
         * The failure's own text, such as httpd's message on a rejected config; null without one.
         */
        public final String errorMessage;
        public final boolean running;

        /**
         * Task class of the action that produced this status, or null for snapshots built from
         * broadcasts or action starts; it decides which error text applies.
         */
        private final Class<? extends ServerTaskProvider> taskClass;

        private ServerStatus(
                final String address,
                final @StringRes int actionInProgress,
                final @StringRes int actionInProgressBackground,
                @Nullable final Throwable error
        ) {
            this(address, actionInProgress, actionInProgressBackground, error, null);
        }

        private ServerStatus(
                final String address,
                final @StringRes int actionInProgress,
                final @StringRes int actionInProgressBackground,
                @Nullable final Throwable error,
                final Class<? extends ServerTaskProvider> taskClass
        ) {
            this.address = address;
            this.actionInProgress = actionInProgress;
            this.actionInProgressBackground = actionInProgressBackground;
            this.running = address != null;
            this.taskClass = taskClass;
            this.errorMessage = error == null ? null : error.getMessage();
            // taskClass is assigned above because isStartupError reads it. A failed start maps to
            // error_server_start, and any other failure, including one with no task class, maps to
            // error_operation_failed.
            if (error == null) {
                this.error = 0;
            } else {
                this.error =
                        isStartupError() ? R.string.error_server_start : R.string.error_operation_failed;
            }
        }

        @StringRes
        public int getActionInProgress() {
            // The foreground title wins. With foreground 0 and a broadcast title set, the
            // broadcast title is returned; 0 means nothing is in progress.
            return actionInProgress == 0 ? actionInProgressBackground : actionInProgress;
        }

        @StringRes
        public int getError() {
            return error;
        }

        public boolean isStartupError() {
            return StartServerTaskProvider.class.equals(taskClass);
        }
    }
}
