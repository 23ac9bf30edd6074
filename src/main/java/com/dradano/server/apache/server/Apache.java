/*
 * Controls the Apache httpd process: it builds the start configuration, then starts and stops the
 * process through an ApacheServerLauncher. createStartConfig picks the modules to load (the chosen
 * MPM, the built-in ones and the enabled ones), orders them, and packs them with paths, address,
 * CGI list and preferences into an ApacheStartConfig. start() then casts that config back. The
 * data-directory installer also calls createDirectories, outside any start.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerControlDependencies;
import com.dradano.server.library.server.ServerControlStartConfig;
import com.dradano.server.library.server.cgi.Cgi;
import com.dradano.server.library.service.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Apache extends ServerControl<ApacheServerLauncher> {

    @Inject
    public Apache(ServerControlDependencies serverControlDependencies) {
        // Passes the fixed name "httpd" to the base, together with a launcher built on the process
        // manager from the dependencies.
        super(
                serverControlDependencies,
                "httpd",
                new ApacheServerLauncher(serverControlDependencies.managerProcess)
        );
    }

    @Override
    protected ServerControlStartConfig createStartConfig(
            File root,
            NetworkInterface.ServerStartAddress address,
            Map<String, Cgi> cgiList
    ) throws Exception {
        // Directories are created first, so they exist before the config that refers to them is
        // built.
        createDirectories();
        List<ServerModule> modulesToLoad = new ArrayList<>();
        ServerModule[] modules = serverModuleManager.getModules();
        // This cast needs ServerPreferences bound to ApacheServerPreferences. The MPM name it
        // returns decides which module is picked as the MPM.
        String apacheMPM = ((ApacheServerPreferences) preferences).getApacheMPM();
        for (ServerModule module : modules) {
            if (module.name.equals(apacheMPM)) {
                modulesToLoad.add(module);
            }
            if ("built-in".equals(module.group)) {
                modulesToLoad.add(module);
            }
        }
        // Enabled modules are appended after the MPM and built-in ones. http2 is skipped with a
        // warning when the MPM is mpm_prefork.
        for (ServerModule module : serverModuleManager.getModulesEnabled()) {
            // http2 module is not compatible with mpm prefork
            if ("http2".equals(module.name) && "mpm_prefork".equals(apacheMPM)) {
                sendWarning("HTTP2 module will not be loaded as it is not compatible with MPM prefork");
                continue;
            }
            modulesToLoad.add(module);
        }
        // Collections.sort is stable, so modules of order 0 keep their relative order and the
        // heartbeat modules move to the end as heartbeat, heartmonitor, lbmethod_heartbeat.
        // Example: [heartmonitor, ssl, heartbeat] becomes [ssl, heartbeat, heartmonitor].
        Collections.sort(modulesToLoad, new Comparator<ServerModule>() {

            private int getOrder(ServerModule module) {
                if ("lbmethod_heartbeat".equals(module.name)) {
                    return 3;
                }
                if ("heartmonitor".equals(module.name)) {
                    return 2;
                }
                if ("heartbeat".equals(module.name)) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compare(ServerModule module, ServerModule moduleCompare) {
                return getOrder(module) - getOrder(moduleCompare);
            }
        });
        // With no installed package, the start config gets a null version.
        InstallPackage installPackage = preferences.getInstalledPackage();
        return new ApacheStartConfig(
                getBinary(),
                getBinaryDirectory(),
                root,
                address,
                cgiList,
                cgiDirectory,
                preferences,
                serverModuleManager.getModulesForStart(modulesToLoad, modules),
                isMpmBuiltIn(),
                installPackage == null ? null : installPackage.version
        );
    }

    /**
     * Returns false as soon as any mpm_* module is available. With none, including an empty module
     * list, the MPM counts as built into the binary.
     */
    private boolean isMpmBuiltIn() {
        for (ServerModule module: serverModuleManager.getModules()) {
            if (module.name.startsWith("mpm_") && module.available) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Process start(ServerControlStartConfig config) throws Throwable {
        return launcher.start((ApacheStartConfig) config);
    }

    @Override
    protected void stop(Process process) {
        // The pid file is taken as logs/httpd.pid in the binary's directory and passed to the
        // launcher with the process.
        launcher.stop(process, new File(getBinary().getParentFile(), "logs/httpd.pid"));
    }

    @Override
    public File getModuleFile(String module) {
        // Module names get the modules/mod_ prefix before the base lookup, so "rewrite" becomes
        // "modules/mod_rewrite".
        return super.getModuleFile("modules/mod_" + module);
    }

    /**
     * Creates the config, public, log and temp directories that preferences derive from the root
     * directory. It is package-private so ApacheInstallerDataDirectory can call it after
     * installing data.
     */
    void createDirectories() throws IOException {
        File directory = preferences.getRootDirectory();
        Utils.createDirectories(
                preferences.getConfigDirectory(directory),
                preferences.getPublicDirectory(directory),
                preferences.getLogDirectory(directory),
                preferences.getTempDirectory(directory)
        );
    }
}
