/*
 * Holds one snapshot of network interfaces, with lookups over it by id, IP address or position. Id
 * and address lookups scan in array order and return the first match, or null when nothing
 * matches.
 */
package com.dradano.server.library.model.manager;

import com.dradano.server.library.model.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

public class NetworkInterfaces {

    NetworkInterfaces(NetworkInterface[] interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * The constructor stores the array it is given, and get() returns that same array.
     */
    private final NetworkInterface[] interfaces;

	/**
	 * Index of the first entry matching via isSame; null when id is null or nothing
	 * matches.
	 */
	public Integer getPosition(String id) {
        if (id != null) {
			for (int index = 0; index < interfaces.length; index++) {
				if (interfaces[index].isSame(id)) {
					return index;
				}
			}
		}
		return null;
	}
	
	public NetworkInterface getByAddress(String ipAddress) {
        for (final NetworkInterface device: interfaces) {
            if (device.isSameIpAddress(ipAddress)) {
                return device;
            }
        }
		return null;
	}

	public NetworkInterface get(int position) {
		// There is no bounds check: a position outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return interfaces[position];
	}

	public NetworkInterface get(String id) {
		Integer position = getPosition(id);
		return position == null ? null : interfaces[position];
	}

	public NetworkInterface[] get() {
		return interfaces;
	}

	public NetworkInterface[] getAlwaysAvailable() {
        List<NetworkInterface> list = new ArrayList<>();
        for (final NetworkInterface net: interfaces) {
            // Keeps loopback entries and the ALL entry, matched by identity, in their original
            // order.
            if (net.isLoopbackAddress() || net == NetworkInterface.ALL) {
                list.add(net);
            }
        }
		return list.toArray(new NetworkInterface[0]);
	}
	
	
	
}
