package com.dradano.server.library.server;

import com.dradano.server.library.service.Utils;

/**
 * What a start does when the chosen interface is missing: one of the ServerControlNetwork
 * FALLBACK_ACTION values, and for FALLBACK_ACTION_SWITCH the interface id to use instead.
 */
public class ServerNetworkFallback {

    public final String action;
    public final String address;

    /**
     * Defaults to stopping, with no switch address.
     */
    public ServerNetworkFallback() {
        this(ServerControlNetwork.FALLBACK_ACTION_STOP, null);
    }

    public ServerNetworkFallback(String action, String address) {
        this.action = action;
        this.address = address;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ServerNetworkFallback &&
                Utils.objectsEqual(action, ((ServerNetworkFallback) object).action) &&
                Utils.objectsEqual(address, ((ServerNetworkFallback) object).address);
    }

    @Override
    public int hashCode() {
        // Equal fields give equal strings, so this agrees with equals. Null fields hash as "null",
        // so two null fields give "null|null".
        return (action + "|" + address).hashCode();
    }
}
