/*
 * Represents one address of a platform network interface, or the ALL wildcard, under an id of the
 * form name|||ADDRESS. Instance methods and static id helpers build plain titles and HTML
 * descriptions, so a stored id alone can be shown without a live interface. ServerStartAddress
 * pairs an interface with a port to format and parse listen addresses. isPortInUse probes a port
 * by briefly binding a socket to the address.
 */
package com.dradano.server.library.model;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;

public class NetworkInterface {

	public static final NetworkInterface ALL = new NetworkInterface();

	private final String name;
	private final String titleInterface;
	private final InetAddress address;

	/**
	 * Interface name, three pipes, then the uppercased address, e.g. wlan0|||192.168.1.5.
	 */
	public final String id;

	public static class ServerStartAddress {

		public final NetworkInterface networkInterface;
		public final int port;

		private ServerStartAddress(NetworkInterface networkInterface, int port) {
			this.networkInterface = networkInterface;
			this.port = port;
		}

		public String getListenAddress() {
			return getListenAddress(true);
		}

		public String getListenAddress(boolean includePort) {
			return NetworkInterface.getTitleShort(
					networkInterface,
					includePort ? port : null
			);
		}

		@Override
		public boolean equals(Object object) {
			// Two addresses are equal when their formatted listen addresses, port included, match.
			return object instanceof ServerStartAddress &&
				getListenAddress().equals(((ServerStartAddress) object).getListenAddress());
		}

		/**
		 * "[::1]:80" splits on "]:" into "[::1" and "80", giving host ::1. Other forms split on
		 * the first colons. The input must carry a numeric port, or the parts access or
		 * Integer.valueOf throws. The host :: is mapped to 0.0.0.0.
		 */
		public static Pair<String, Integer> parseListenAddress(String listenAddress) {
			String host;
			int port;
			if (listenAddress.startsWith("[")) {
				String[] parts = listenAddress.split("]:");
				host = parts[0].substring(1);
				port = Integer.valueOf(parts[1]);
			} else {
				String[] parts = listenAddress.split(":");
				host = parts[0];
				port = Integer.valueOf(parts[1]);
			}
			return new Pair<>("::".equals(host) ? ALL.getIpAddress() : host, port);
		}
	}

	/**
	 * The address family is inferred from a colon in the address; an id never marks loopback or
	 * ALL.
	 */
	@NonNull
	public static String getDescription(Context context, String id) {
		String address = getIdAddress(id);
		boolean isIpv6 = isIPv6(address);
		return getDescription(
				context,
				address,
				getIdInterface(id),
				!isIpv6,
				isIpv6,
				false,
				false
		);
	}

	@NonNull
	public static String getDescription(Context context, NetworkInterface networkInterface) {
		return getDescription(
				context,
				networkInterface.getIpAddress(),
				networkInterface.getTitleInterface(),
				networkInterface.isInet4Address(),
				networkInterface.isInet6Address(),
				networkInterface.isLoopbackAddress(),
				networkInterface == NetworkInterface.ALL
		);
	}

	/**
	 * Builds the HTML description from a string resource. The Chrome OS warning is added only for
	 * IPv4 entries other than ALL.
	 */
	@NonNull
	private static String getDescription(
			Context context,
			String address,
			String titleInterface,
			boolean inet4,
			boolean inet6,
			boolean isLoopback,
			boolean isAll) {
		StringBuilder title = new StringBuilder();
		StringBuilder warningText = new StringBuilder();
		String versionsTitle;
		if (isAll) {
			title.append(context.getString(R.string.network_interface_all));
			versionsTitle = "<b>IPv4</b>, <b>IPv6</b>, ";
		} else {
			versionsTitle = "<b>IPv" + (inet6 ? "6" : "4") + "</b>, ";
			title.append(titleInterface);
			if (isLoopback) {
				title.append(" - ");
				title.append(context.getString(R.string.network_interface_loopback));
			}
			if (inet4 && Utils.isChromeOS(context)) {
				warningText.append("<br /><b>! ");
				warningText.append(context.getString(R.string.warning_network_interface_chrome));
				warningText.append("</b>");
			}
		}

		return context.getString(
				R.string.network_interface_title,
				address,
				title.toString(),
				versionsTitle,
				context.getString(R.string.network_interface),
				warningText
		);
	}

	public static String getTitle(NetworkInterface networkInterface, String id, Integer port) {
		return networkInterface == null ? getTitleById(id, port) : networkInterface.getTitle(port);
	}

	/**
	 * Returns null when the id is null or has no address part after the separator.
	 */
	public static String getTitleById(String id, Integer port) {
		if (id == null) {
			return null;
		}
		String address = getIdAddress(id);
		if (address == null) {
			return null;
		}
		boolean isIpv6 = isIPv6(address);
		return getTitle(
				getTitleShort(address, port, isIpv6),
				getIdInterface(id),
				!isIpv6,
				isIpv6
		);
	}

	private static String[] getIdParts(String id) {
		return id.split("[|]{3}");
	}

	public static String getIdAddress(String id) {
		String[] parts = getIdParts(id);
		return parts.length >= 2 ? parts[1] : null;
	}

	public static String getIdInterface(String id) {
		// An id without the separator returns the whole id.
		return getIdParts(id)[0];
	}

	public static boolean isIPv6(String address) {
		return address != null && address.contains(":");
	}

	public NetworkInterface(@NonNull java.net.NetworkInterface networkInterface, InetAddress address) {
		this.name = networkInterface.getName();
		this.titleInterface = networkInterface.getDisplayName();
		this.address = address;
		this.id = createId();
	}

	private NetworkInterface() {
		this.address = null;
		this.name = "all";
		this.titleInterface = "all";
		this.id = createId();
	}

	public String getIpAddress() {
		// Uppercasing makes IPv6 hex letters uppercase; ids and isSameIpAddress compare against
		// this form.
		return address == null ? "0.0.0.0" : address.getHostAddress().toUpperCase();
	}

	public boolean isSameIpAddress(String address) {
		return getIpAddress().equals(address);
	}

	public String getTitle(Integer port) {
		return getTitle(
				getTitleShort(this, port),
				titleInterface,
				this == ALL || isInet4Address(),
				isInet6Address()
		);
	}

	private static String getTitle(
			String title,
			String titleInterface,
			boolean isInet4,
			boolean isInet6) {
		// An IPv4 address gives "(wlan0, IPv4)", and ALL gives "IPv4, IPv6".
		String versionsTitle = isInet4 ? "IPv4" : "";
		if (isInet6) {
			versionsTitle += (!versionsTitle.isEmpty() ? ", " : "") + "IPv6";
		}
		return String.format(Locale.getDefault(), "%1$s (%2$s, %3$s)",
				title, titleInterface, versionsTitle);
	}

	private static String getTitleShort(NetworkInterface networkInterface, Integer port) {
		return getTitleShort(
				networkInterface.getIpAddress(),
				port,
				networkInterface.isInet6Address() && networkInterface != ALL
		);
	}

	private static String getTitleShort(String address, Integer port, boolean isIpv6) {
		return String.format(Locale.getDefault(), (isIpv6 ? "[%1$s]" : "%1$s")
				+ "%2$s", address, (port == null ? "" : ":" + port));
	}

	public String getTitleInterface() {
		return titleInterface;
	}

	private String createId() {
		return name + "|||" + getIpAddress();
	}

	public boolean isSame(String id) {
		// Matches the full id, or a bare interface name, but only for IPv4 or address-less
		// entries, so a name-only id selects the IPv4 address.
		return this.id.equals(id) || name.equals(id) && (address == null || address instanceof Inet4Address);
	}

	public ServerStartAddress createServerStartAddress(int port) {
		return new ServerStartAddress(this, port);
	}

	public boolean isInet4Address() {
		return address instanceof Inet4Address || this == ALL;
	}

	public boolean isInet6Address() {
		return address instanceof Inet6Address || this == ALL;
	}

	public boolean isLoopbackAddress() {
		return address != null && address.isLoopbackAddress();
	}

	public boolean isWifi() {
		return name != null && name.startsWith("wlan");
	}

	/**
	 * Binding fails with an IOException when the port is taken, and every such failure counts as
	 * in use. A null address binds all local addresses, and a backlog of 0 uses the default.
	 */
	public boolean isPortInUse(int port) {
		ServerSocket socket;
		try {
			socket = new ServerSocket(port, 0, address);
		} catch (IOException ignored) {
			return true;
		}
		try {
			socket.close();
		} catch (IOException ignored) {

		}
		return false;
	}

	@Override
	public String toString() {
		return getTitle(null);
	}

	@Override
	public boolean equals(Object object) {
		// Equality is by id only, so the same interface and address are equal across instances.
		return object instanceof NetworkInterface && id.equals(((NetworkInterface) object).id);
	}
}
