package com.dradano.server.library.model.module;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.Utils;

import dagger.Lazy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lists the modules of the installed build, the mod_NAME.so files in its modules directory.
 * Modules named mpm_* form the "mpm" group; a module NAME_PART requires the module NAME when the
 * build has it, as proxy_http requires proxy.
 */
@Singleton
public class ServerModuleManager {

    private static final Pattern FILE = Pattern.compile("^mod_(.+)\\.so$");

    private final Lazy<ServerControl> serverControl;
    private final Lazy<ServerPreferences> preferences;

    /**
     * The control and the preferences are resolved on first use, as both depend on this manager.
     */
    @Inject
    public ServerModuleManager(LibraryApplication application, Lazy<ServerControl> serverControl,
            Lazy<ServerPreferences> preferences) {
        this.serverControl = serverControl;
        this.preferences = preferences;
    }

    public ServerModule[] getModules() {
        String[] files = new File(serverControl.get().getBinaryDirectory(), "modules").list();
        List<String> names = new ArrayList<>();
        for (String file : files != null ? files : new String[0]) {
            Matcher matcher = FILE.matcher(file);
            if (matcher.matches()) {
                names.add(matcher.group(1));
            }
        }
        Collections.sort(names);
        List<ServerModule> modules = new ArrayList<>();
        for (String name : names) {
            List<String> requires = new ArrayList<>();
            for (int i = name.indexOf('_'); i > 0 && !name.startsWith("mpm_"); i = name.indexOf('_', i + 1)) {
                if (names.contains(name.substring(0, i))) {
                    requires.add(name.substring(0, i));
                }
            }
            modules.add(new ServerModule(name, name.startsWith("mpm_") ? "mpm" : null,
                    serverControl.get().getModuleFile(name).isFile(), requires.toArray(new String[0])));
        }
        return modules.toArray(new ServerModule[0]);
    }

    /**
     * A null group selects the modules with no group; a null available selects both.
     */
    public ServerModule[] getModules(String group, Boolean available) {
        List<ServerModule> modules = new ArrayList<>();
        for (ServerModule module : getModules()) {
            if (Utils.objectsEqual(group, module.group) && (available == null || available == module.available)) {
                modules.add(module);
            }
        }
        return modules.toArray(new ServerModule[0]);
    }

    public ServerModule getModule(String name) {
        for (ServerModule module : getModules()) {
            if (module.name.equals(name)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Available modules with no group that the user has not turned off.
     */
    public ServerModule[] getModulesEnabled() {
        List<ServerModule> modules = new ArrayList<>();
        for (ServerModule module : getModules(null, true)) {
            if (preferences.get().isModuleEnabled(module)) {
                modules.add(module);
            }
        }
        return modules.toArray(new ServerModule[0]);
    }

    /**
     * The modules once each, in order, each preceded by the modules it requires.
     */
    public ServerModule[] getModulesForStart(List<ServerModule> modules, ServerModule[] all) {
        Map<String, ServerModule> result = new LinkedHashMap<>();
        for (ServerModule module : modules) {
            add(result, module, all);
        }
        return result.values().toArray(new ServerModule[0]);
    }

    private void add(Map<String, ServerModule> result, ServerModule module, ServerModule[] all) {
        if (!result.containsKey(module.name)) {
            for (ServerModule required : all) {
                if (Arrays.asList(module.requires).contains(required.name)) {
                    add(result, required, all);
                }
            }
            result.put(module.name, module);
        }
    }

    /**
     * The number of modules with the given availability (null for any) outside groupExcluded.
     */
    public int getModulesTotal(Boolean available, String groupExcluded) {
        int total = 0;
        for (ServerModule module : getModules()) {
            if ((available == null || available == module.available) && !groupExcluded.equals(module.group)) {
                total++;
            }
        }
        return total;
    }

    /**
     * Names of the modules that require the given one.
     */
    public List<String> getModulesDependant(ServerModule module) {
        List<String> names = new ArrayList<>();
        for (ServerModule current : getModules()) {
            if (Arrays.asList(current.requires).contains(module.name)) {
                names.add(current.name);
            }
        }
        return names;
    }
}
