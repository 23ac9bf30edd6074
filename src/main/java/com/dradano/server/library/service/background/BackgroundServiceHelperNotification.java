package com.dradano.server.library.service.background;

import com.dradano.server.library.application.LibraryApplication;

/**
 * Ties the notification manager to the running service, so a notification the server shows makes
 * the service a foreground service, and tells the service whether it is one.
 */
public class BackgroundServiceHelperNotification {

    private final BackgroundServiceNotificationManager manager;

    public BackgroundServiceHelperNotification(LibraryApplication application,
            BackgroundServiceNotificationManager manager) {
        this.manager = manager;
    }

    /**
     * Called from BackgroundService.onCreate, so the manager can attach its notification to this
     * service.
     */
    void onCreate(BackgroundService service) {
        manager.onCreate(service);
    }

    /**
     * True while the manager shows its notification; the service then stays up with no tasks.
     */
    boolean isForeground() {
        return manager.isShown();
    }
}
