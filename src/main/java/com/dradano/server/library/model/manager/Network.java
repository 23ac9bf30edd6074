/*
 * Lists the device's usable network addresses and reports whether an HTTP proxy is configured.
 * refreshBackground runs on a new thread: it waits the requested delay, rebuilds the list and
 * emits it, then refreshes again two seconds later and completes. Each refresh replaces the
 * interfaces field with a new snapshot. Non-loopback addresses come first, then loopback ones, and
 * ALL comes last.
 */
package com.dradano.server.library.model.manager;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.NetworkInterface;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Network {

    /**
     * Starts as an empty snapshot so the field is non-null before any refresh; each refresh swaps
     * in a whole new object.
     */
    private NetworkInterfaces interfaces = new NetworkInterfaces(new NetworkInterface[0]);
    private final LibraryApplication application;

    @Inject
    public Network(LibraryApplication application) {
        this.application = application;
    }

    public Observable<NetworkInterfaces> refreshBackground(final int delay) {
        return Observable.<NetworkInterfaces>create(emitter -> {
            // An interruption here ends the stream with an error; once the subscriber has disposed,
            // tryOnError drops it rather than sending it to the global error handler.
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                emitter.tryOnError(e);
                return;
            }
            refreshInternal();
            emitter.onNext(interfaces);
            // An interrupt during this second wait is ignored, so the second refresh and emission
            // still happen.
            try {
                Thread.sleep(2000);
            } catch (Throwable ignored) {
            }
            refreshInternal();
            emitter.onNext(interfaces);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

	private void refreshInternal() {
		List<NetworkInterface> devices = new LinkedList<>();
        try {
            // Copied into a list because the enumeration can be walked only once, and it is
            // scanned twice below.
            List<java.net.NetworkInterface> interfaces = new ArrayList<>(Collections.list(java.net.NetworkInterface.getNetworkInterfaces()));
            add(devices, interfaces, false);
            add(devices, interfaces, true);
        } catch (SocketException ignored) {

		}
        // ALL is appended even when enumeration failed, so every snapshot holds at least this
        // entry.
        devices.add(NetworkInterface.ALL);
		interfaces = new NetworkInterfaces(devices.toArray(new NetworkInterface[0]));
	}

    private void add(List<NetworkInterface> devices, List<java.net.NetworkInterface> interfaces, boolean loopback) {
        for (final java.net.NetworkInterface item: interfaces) {
            for (InetAddress address: Collections.list(item.getInetAddresses())) {
                // Skips addresses outside the current pass: loopback ones in the first pass,
                // non-loopback ones in the second.
                if (!loopback && address.isLoopbackAddress() || loopback && !address.isLoopbackAddress()) {
                    continue;
                }
                if (address instanceof Inet4Address) {
                    add(devices, item, address);
                }
                if (address instanceof Inet6Address && !address.isLinkLocalAddress()) {
                    // A scope id of 0 keeps only IPv6 addresses without a zone index.
                    if (((Inet6Address) address).getScopeId() == 0) {
                        add(devices, item, address);
                    }
                }
            }
        }

    }

    private void add(List<NetworkInterface> devices, java.net.NetworkInterface item, InetAddress address) {
        try {
            // Interfaces that are down, or whose state cannot be read, add nothing.
            if (item.isUp()) {
                devices.add(new NetworkInterface(item, address));
            }
        } catch (SocketException ignored) {
        }
    }

    public NetworkInterface getDefault() {
		return NetworkInterface.ALL;
	}

	public boolean isProxyEnabled() {
		// getAllNetworks and getLinkProperties need API 21, so older devices report no proxy.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(application,
                ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        android.net.Network[] networks = connectivityManager.getAllNetworks();
        if (networks != null) {
            for (final android.net.Network network : networks) {
                // A failure reading one network's properties skips that network.
                try {
                    final LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    if (linkProperties != null && linkProperties.getHttpProxy() != null) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached only when getAllNetworks returned null; falls back to the default proxy on
            // API 23 and above.
            return connectivityManager.getDefaultProxy() != null;
        }
		return false;
	}

}
