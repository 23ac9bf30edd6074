/*
 * Runs task classes inside a started service, one new thread per request. The caller-side execute
 * puts the task's class name, its parameters and a ResultReceiver into the start intent, and the
 * returned Completable ends only when that receiver gets a result. onStartCommand builds the task
 * by reflection and subscribes to it, and onTaskFinished sends code 0, or 1 with the serialized
 * error. tasksRunning and lastStartId are guarded by the service's monitor and decide when the
 * service stops itself.
 */
package com.dradano.server.library.service.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.dradano.server.library.application.LibraryApplication;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Runs BackgroundServiceTaskProvider tasks in the service, each on its own thread, and reports
 * the result back to the caller through a ResultReceiver, which also works across processes. The
 * service stops when no task runs and it shows no foreground notification.
 */
public class BackgroundService extends Service {

    /**
     * These extra keys are shared by the caller-side execute and onStartCommand, which must agree
     * on them.
     */
    private static final String EXTRA_TASK = "task";
    private static final String EXTRA_PARAMETERS = "parameters";
    private static final String EXTRA_RESULT = "result";
    private static final String RESULT_ERROR = "error";

    @Inject
    BackgroundServiceHelperNotification serverNotificationService;

    private int tasksRunning;
    private int lastStartId;

    /**
     * Completes, or fails with the task's error, on the thread that delivers the result.
     */
    public static Completable execute(Context context,
            Class<? extends BackgroundServiceTaskProvider> task, Bundle parameters) {
        // startService runs on each subscription, so subscribing twice starts the task twice.
        return Completable.create(emitter -> context.startService(
                new Intent(context, BackgroundService.class)
                        .putExtra(EXTRA_TASK, task.getName())
                        .putExtra(EXTRA_PARAMETERS, parameters)
                        .putExtra(EXTRA_RESULT, new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle data) {
                                if (resultCode == 0) {
                                    emitter.onComplete();
                                } else {
                                    // Lets getSerializable resolve the app's own Throwable classes
                                    // when the bundle arrives from another process.
                                    data.setClassLoader(BackgroundService.class.getClassLoader());
                                    // onTaskFinished sends a non-zero code only with a Throwable
                                    // stored under RESULT_ERROR.
                                    emitter.onError((Throwable) data.getSerializable(RESULT_ERROR));
                                }
                            }
                        })
        ));
    }

    /**
     * The observer is called on the main thread.
     */
    public static void execute(Context context,
            Class<? extends BackgroundServiceTaskProvider> task, CompletableObserver observer,
            Bundle parameters) {
        // observeOn moves completion and error delivery from the result thread to the main thread.
        execute(context, task, parameters).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((LibraryApplication) getApplication()).getComponent().inject(this);
        serverNotificationService.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResultReceiver result = intent.getParcelableExtra(EXTRA_RESULT);
        synchronized (this) {
            // The count and the start id are updated under the same lock that onTaskFinished uses.
            tasksRunning++;
            lastStartId = startId;
        }
        // defer moves class loading, newInstance and createTask onto the new thread. Their
        // failures, such as an unknown class name or no public no-argument constructor, reach the
        // caller as an error result.
        Completable.defer(() -> ((BackgroundServiceTaskProvider) Class
                .forName(intent.getStringExtra(EXTRA_TASK)).newInstance())
                .createTask(this, intent.getBundleExtra(EXTRA_PARAMETERS)))
                .subscribeOn(Schedulers.newThread())
                .subscribe(() -> onTaskFinished(result, null), error -> onTaskFinished(result, error));
        // If the process is killed, the system does not restart the service for this request.
        return START_NOT_STICKY;
    }

    private void onTaskFinished(ResultReceiver result, Throwable error) {
        Bundle data = new Bundle();
        // On success a null goes in, and the receiver ignores it because the code is 0.
        data.putSerializable(RESULT_ERROR, error);
        // The result is sent before the stop check, so the caller hears of every task.
        result.send(error == null ? 0 : 1, data);
        synchronized (this) {
            // Example: starts with ids 1 and 2 give a count of 2 and a lastStartId of 2. The first
            // finish leaves 1 and nothing stops. The second leaves 0, and with no notification
            // shown, stopSelf(2) stops the service.
            if (--tasksRunning == 0 && !serverNotificationService.isForeground()) {
                // Only stops when no start request came after the last one seen here.
                stopSelf(lastStartId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; tasks arrive only through start requests.
        return null;
    }
}
