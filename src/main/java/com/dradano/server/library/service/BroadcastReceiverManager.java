package com.dradano.server.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps broadcast receivers registered while started. A receiver added before onStart is
 * registered by onStart. With an owner, the receivers are unregistered when the owner stops;
 * without one they stay registered.
 */
public class BroadcastReceiverManager {

    private static class Entry {
        final Context context;
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        Entry(Context context, IntentFilter filter, BroadcastReceiver receiver) {
            this.context = context;
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private boolean started;

    public synchronized BroadcastReceiverManager onStart(@Nullable LifecycleOwner owner) {
        if (!started) {
            started = true;
            for (Entry entry : entries) {
                entry.context.registerReceiver(entry.receiver, entry.filter);
            }
        }
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_STOP) {
                    onStop();
                }
            });
        }
        return this;
    }

    public synchronized void onStop() {
        if (started) {
            started = false;
            for (Entry entry : entries) {
                entry.context.unregisterReceiver(entry.receiver);
            }
        }
    }

    public synchronized void add(Context context, IntentFilter filter, BroadcastReceiver receiver) {
        entries.add(new Entry(context, filter, receiver));
        if (started) {
            context.registerReceiver(receiver, filter);
        }
    }
}
