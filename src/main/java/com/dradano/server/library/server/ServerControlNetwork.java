/*
 * Keeps the server's listening address, port, fallback and known network interfaces as one
 * immutable ServerNetworkState. The state is published through LiveData and mirrored in
 * stateInternal for synchronous reads. Every change goes through updateState under a lock on the
 * LiveData object. refresh marks the interface list as loading when needed, then asks Network for
 * a background scan and stores the result on the main thread. The setters save to
 * ServerPreferences and report whether anything changed.
 */
package com.dradano.server.library.server;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.manager.NetworkInterfaces;
import com.dradano.server.library.service.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServerControlNetwork {

    public static final String FALLBACK_ACTION_STOP = "stop";

    public static final String FALLBACK_ACTION_STOP_RESTART = "stop_restart";

    public static final String FALLBACK_ACTION_SWITCH = "switch";

    /**
     * Once it gains an active observer, it forces a reload with loading shown.
     */
    private final MutableLiveData<ServerNetworkState> state = new MutableLiveData<ServerNetworkState>() {
        @Override
        protected void onActive() {
            super.onActive();
            refresh(true);
        }
    };

    private final Network network;
    private final ServerPreferences preferences;

    /**
     * Read instead of state.getValue(), since postValue reaches the LiveData only later and an
     * immediate read would see the old value.
     */
    private ServerNetworkState stateInternal;


    @Inject
    public ServerControlNetwork(
            final Network network,
            final ServerPreferences preferences
    ) {
        this.network = network;
        // The initial state holds the saved address, port and fallback, with no interfaces yet and
        // loading true.
        synchronized (state) {
            this.preferences = preferences;
            stateInternal = new ServerNetworkState(preferences);
            state.setValue(stateInternal);
        }
    }

    public LiveData<ServerNetworkState> getState() {
        return this.state;
    }

    /**
     * With changed true, loading is always shown. With false, it is shown only while no interface
     * list is known, so routine calls keep the current list without the loading flag. The old list
     * stays until the scan returns.
     */
    public void refresh(boolean changed) {
        synchronized (state) {
            updateState(stateInternal.mutateNetwork(
                    stateInternal.networkInterfaces,
                    stateInternal.networkInterfaces == null || changed
            ));
        }
        network.refreshBackground(0).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<NetworkInterfaces>() {
                    @Override
                    public void onNext(NetworkInterfaces networkInterfaces) {
                        // The scan result clears loading, and the address is re-read from
                        // preferences so the state matches the saved value.
                        synchronized (state) {
                            updateState(stateInternal.mutateNetwork(networkInterfaces, false));
                            updateState(stateInternal.mutateAddress(preferences.getAddress()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed scan is stored as no interfaces with loading cleared, rather
                        // than leaving loading set.
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * Returns false and saves nothing when the port is unchanged. For example, 8080 to 8080 gives
     * false, while 8080 to 8081 saves and gives true.
     */
    boolean setServerPort(final int port) {
        synchronized (state) {
            if (stateInternal.port == port) {
                return false;
            }
            preferences.setPort(port);
            updateState(stateInternal.mutatePort(port));
        }
        return true;
    }

    /**
     * Uses an equality check that accepts null, so null to null is no change, while null to an
     * address is a change.
     */
    boolean setServerInterface(String address) {
        synchronized (state) {
            if (!Utils.objectsEqual(stateInternal.networkAddress, address)) {
                preferences.setAddress(address);
                updateState(stateInternal.mutateAddress(address));
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same pattern: save, update, and return true only when the fallback's equals
     * reports a difference.
     */
    boolean setServerInterfaceFallback(final ServerNetworkFallback fallback) {
        synchronized (state) {
            if (!stateInternal.fallback.equals(fallback)) {
                preferences.setFallback(fallback);
                updateState(stateInternal.mutateAddressFallback(fallback));
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns the mirror before posting, so readers under the lock see the new state at once.
     */
    private void updateState(final ServerNetworkState networkState) {
        state.postValue(stateInternal = networkState);
    }

    /**
     * Each mutate method copies every field but one into a new instance, so a snapshot handed to
     * observers is not altered afterwards.
     */
    public static class ServerNetworkState {
        public final String networkAddress;
        @NonNull private final ServerNetworkFallback fallback;
        public final int port;

        public final NetworkInterfaces networkInterfaces;
        public final boolean networkLoading;

        private ServerNetworkState(final ServerPreferences preferences) {
            this(
                    preferences.getAddress(),
                    preferences.getPort(),
                    preferences.getFallback(),
                    null,
                    true
            );
        }

        private ServerNetworkState(
                final String networkAddress,
                final int port,
                @NonNull final ServerNetworkFallback fallback,
                final NetworkInterfaces networkInterfaces,
                final boolean networkLoading
        ) {
            this.networkAddress = networkAddress;
            this.fallback = fallback;
            this.port = port;
            this.networkInterfaces = networkInterfaces;
            this.networkLoading = networkLoading;
        }

        private ServerNetworkState mutateAddress(final String networkAddress) {
            return new ServerNetworkState(
                    networkAddress,
                    port,
                    fallback,
                    this.networkInterfaces,
                    networkLoading
            );
        }

        private ServerNetworkState mutateNetwork(
                final NetworkInterfaces networkInterfaces,
                final boolean networkLoading
        ) {
            return new ServerNetworkState(
                    networkAddress,
                    port,
                    fallback,
                    networkInterfaces,
                    networkLoading
            );
        }

        private ServerNetworkState mutatePort(final int port) {
            return new ServerNetworkState(
                    networkAddress,
                    port,
                    fallback,
                    this.networkInterfaces,
                    networkLoading
            );
        }

        /**
         * A null fallback becomes a default ServerNetworkFallback, keeping the field non-null.
         */
        private ServerNetworkState mutateAddressFallback(final ServerNetworkFallback fallback) {
            return new ServerNetworkState(
                    networkAddress,
                    port,
                    fallback != null ? fallback : new ServerNetworkFallback(),
                    this.networkInterfaces,
                    networkLoading
            );
        }

        @NonNull
        public ServerNetworkFallback getFallback() {
            return fallback;
        }
    }
}
