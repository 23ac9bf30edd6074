/*
 * Holds the Apache-specific start settings on top of the shared start config and derives internal
 * paths from the binary's location. The log directory is "logs" beside the binary and the PID file
 * sits in it, e.g. binary /a/bin/httpd gives /a/bin/logs/httpd.pid. The temp directory comes from
 * the preferences for the root.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.server.ServerControlStartConfig;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.cgi.Cgi;
import com.dradano.server.library.server.cgi.CgiDirectory;

import java.io.File;
import java.util.Map;

class ApacheStartConfig extends ServerControlStartConfig {

	final File directoryLogInternal;
	final File directoryTemp;
	final CgiDirectory directoryCgi;
	final File pid;
	final ServerModule[] modules;
	final boolean mpmBuiltIn;
	final String version;

	ApacheStartConfig(File binary,
		File binaryDirectory, File root,
		NetworkInterface.ServerStartAddress address,
		Map<String, Cgi> cgis, CgiDirectory directoryCgi,
		ServerPreferences preferences, ServerModule[] modules, boolean mpmBuiltIn, String version
	) {
		super(binary, binaryDirectory, root, address, cgis, preferences);
		this.version = version;
		directoryLogInternal = new File(binary.getParent(), "logs");
		pid = new File(directoryLogInternal, "httpd.pid");
		this.directoryCgi = directoryCgi;
		directoryTemp = preferences.getTempDirectory(root);
		this.modules = modules;
		this.mpmBuiltIn = mpmBuiltIn;
	}

	/**
	 * Exact, case-sensitive match on module name; modules must not be null.
	 */
	public boolean hasModule(String name) {
		for (ServerModule module: modules) {
			if (module.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
