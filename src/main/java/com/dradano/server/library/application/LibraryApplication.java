package com.dradano.server.library.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class LibraryApplication extends Application {

    /**
     * Opens once onCreate has built the component. getComponent(int) waits on it.
     */
    private final CountDownLatch created = new CountDownLatch(1);
    /**
     * Volatile so a thread whose wait timed out still reads the latest value. The value is null
     * until onCreate has run.
     */
    private volatile LibraryApplicationComponent component;

    protected abstract LibraryApplicationComponent.Builder createComponentBuilder();

    /**
     * Throws ClassCastException when the application is not a LibraryApplication. Returns null
     * before onCreate.
     */
    public static LibraryApplicationComponent getComponent(Context context) {
        return ((LibraryApplication) context.getApplicationContext()).getComponent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = createComponentBuilder().application(this).build();
        // The component is assigned before the latch opens; in the other order, a released waiter
        // could still read null.
        created.countDown();
    }

    public LibraryApplicationComponent getComponent() {
        return component;
    }

    /**
     * A content provider can be queried before onCreate has built the component, so this waits
     * for it up to the given number of seconds and may still return null.
     */
    public LibraryApplicationComponent getComponent(int waitSeconds) {
        try {
            // An interrupt and a timeout both end the wait, and the current value is returned
            // either way.
            created.await(waitSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
        return component;
    }

    /**
     * False in the other processes of the app, such as the one the background service may run in.
     */
    public boolean isMainApplicationProcess() {
        final int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process :
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (process.pid == pid) {
                return getPackageName().equals(process.processName);
            }
        }
        // A process missing from the list counts as the main one.
        return true;
    }
}
