/*
 * Keeps a list of context, filter and receiver entries and registers each with its own context
 * once started. The first onStart registers every entry added so far. Any add after that registers
 * its receiver at once, and the entry is still kept in the list. Calls are synchronized, so a
 * concurrent add and onStart register each entry exactly once.
 */
package com.dradano.server.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps broadcast receivers registered once started. A receiver added before onStart is
 * registered by onStart. They stay registered.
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
        // The flag is never reset, so only the first onStart registers anything and later calls
        // just return this.
        if (!started) {
            started = true;
            for (Entry entry : entries) {
                entry.context.registerReceiver(entry.receiver, entry.filter);
            }
        }
        return this;
    }

    public synchronized void add(Context context, IntentFilter filter, BroadcastReceiver receiver) {
        entries.add(new Entry(context, filter, receiver));
        // Before start, the entry only waits in the list and onStart registers it later.
        // Registering here as well would register it twice.
        if (started) {
            context.registerReceiver(receiver, filter);
        }
    }
}
