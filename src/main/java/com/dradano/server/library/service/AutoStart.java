/*
 * Reacts to the boot-completed broadcast: it injects its fields from the application component,
 * then calls requestStart if the start-on-boot setting is on.
 */
package com.dradano.server.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;

import javax.inject.Inject;

/**
 * Starts the server once the device has booted, when the user asked for it.
 */
public class AutoStart extends BroadcastReceiver {

    @Inject ServerControl serverControl;
    @Inject ServerPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and injection only happens after this check, so the fields
        // stay null for those actions.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LibraryApplication.getComponent(context).inject(this);
            // Injection has to come first, because preferences and serverControl are only set by
            // the inject call above.
            if (preferences.isStartOnBoot()) {
                serverControl.requestStart(null);
            }
        }
    }
}
