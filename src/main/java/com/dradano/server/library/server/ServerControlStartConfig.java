/*
 * Bundles what a server start needs: binary paths, the root, the address to bind, CGI handlers by
 * name, and the public, log, config and data directories. The constructor resolves the four
 * directories once, from ServerPreferences against the given root. A config therefore keeps the
 * paths taken at construction even if preferences change later.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.server.cgi.Cgi;

import java.io.File;
import java.util.Map;

public class ServerControlStartConfig {

    public final File root;
    public final File binary;
    public final File binaryDirectory;

    public final File directoryPublic;
    public final File directoryLog;
    public final File directoryConfig;
    public final File directoryData;
    public final NetworkInterface.ServerStartAddress address;
    public final Map<String, Cgi> cgis;

    protected ServerControlStartConfig(
            final File binary,
            final File binaryDirectory,
            final File root,
            final NetworkInterface.ServerStartAddress address,
            final Map<String, Cgi> cgis,
            final ServerPreferences preferences
    ) {
        this.binary = binary;
        this.binaryDirectory = binaryDirectory;
        this.root = root;
        this.directoryPublic = preferences.getPublicDirectory(root);
        this.directoryLog = preferences.getLogDirectory(root);
        this.directoryConfig = preferences.getConfigDirectory(root);
        this.directoryData = preferences.getDataDirectory(root);
        this.address = address;
        this.cgis = cgis;
    }
}
