package com.dradano.server.library.model.module;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.Utils;

import dagger.Lazy;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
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
 * Lists the modules of the installed build: the mod_NAME.so files in its modules directory, the
 * modules compiled into its binary ("httpd -l", group "built-in") and, as unavailable, modules
 * with a saved choice that the build has no file for. Modules named mpm_* form the "mpm" group; a
 * module NAME_PART requires the module NAME when the build has it, as proxy_http requires proxy.
 */
@Singleton
public class ServerModuleManager {

    /**
     * Matches the file names in the modules directory: "mod_proxy_http.so" gives "proxy_http". Any
     * other file there is not a module and is skipped.
     */
    private static final Pattern FILE = Pattern.compile("^mod_(.+)\\.so$");
    /**
     * "httpd -l" indents each compiled-in source file. "  mod_ssl.c" gives "ssl" and "  core.c"
     * gives "core". The unindented heading line does not match.
     */
    private static final Pattern BUILT_IN = Pattern.compile("^\\s+(?:mod_)?(.+)\\.c$");

    private final Lazy<ServerControl> serverControl;
    private final Lazy<ServerPreferences> preferences;

    /**
     * Absolute path, modification time and size of the binary that builtIn was read from. A
     * changed value means the list is read again.
     */
    private String builtInBinaryKey;
    private List<String> builtIn = new ArrayList<>();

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
        // list() returns null for a missing or unreadable directory, which counts as no module
        // files.
        String[] files = new File(serverControl.get().getBinaryDirectory(), "modules").list();
        List<String> names = new ArrayList<>();
        for (String file : files != null ? files : new String[0]) {
            Matcher matcher = FILE.matcher(file);
            if (matcher.matches()) {
                names.add(matcher.group(1));
            }
        }
        List<String> builtIn = getModulesBuiltIn();
        // A module that is compiled in and also present as a file is listed only once, as
        // built-in.
        names.removeAll(builtIn);
        List<String> all = new ArrayList<>(names);
        // A saved choice with no file stays listed so the user still sees it. Its availability
        // comes from getModuleFile.
        for (String name : preferences.get().getModulesChosen()) {
            if (!all.contains(name) && !builtIn.contains(name)) {
                all.add(name);
            }
        }
        Collections.sort(all);
        List<ServerModule> modules = new ArrayList<>();
        for (String name : all) {
            List<String> requires = new ArrayList<>();
            // Tries every prefix that ends before an underscore: "proxy_http_x" checks "proxy" and
            // "proxy_http". i > 0 skips an empty prefix, and mpm modules never require anything.
            // Only file modules count as requirements, never built-in ones.
            for (int i = name.indexOf('_'); i > 0 && !name.startsWith("mpm_"); i = name.indexOf('_', i + 1)) {
                if (names.contains(name.substring(0, i))) {
                    requires.add(name.substring(0, i));
                }
            }
            modules.add(new ServerModule(name, name.startsWith("mpm_") ? "mpm" : null,
                    serverControl.get().getModuleFile(name).isFile(), requires.toArray(new String[0])));
        }
        // Built-in modules come after the sorted ones, in the order "httpd -l" printed them.
        for (String name : builtIn) {
            modules.add(new ServerModule(name, "built-in", true, new String[0]));
        }
        return modules.toArray(new ServerModule[0]);
    }

    /**
     * What "httpd -l" lists, read again only when another binary is installed: mod_NAME.c as NAME,
     * a compiled-in MPM (prefork.c) as mpm_NAME.
     */
    private synchronized List<String> getModulesBuiltIn() {
        File binary = serverControl.get().getBinary();
        String key = binary.getAbsolutePath() + ":" + binary.lastModified() + ":" + binary.length();
        if (!key.equals(builtInBinaryKey)) {
            // The key is stored before the binary is run, so a binary that fails is not run again
            // until it changes.
            builtInBinaryKey = key;
            // The list is replaced rather than cleared, so a list already returned never changes.
            builtIn = new ArrayList<>();
            if (binary.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                binary.setExecutable(true);
                try {
                    java.lang.Process process = Utils.shell(binary, "-l");
                    // The output is read to its end before waitFor, so the process cannot block on
                    // a full pipe.
                    for (String line : IOUtils.readLines(process.getInputStream(), Charset.defaultCharset())) {
                        Matcher matcher = BUILT_IN.matcher(line);
                        if (matcher.matches()) {
                            String name = matcher.group(1);
                            // Only these three MPM names are renamed to mpm_NAME. Every other name
                            // is kept as printed.
                            builtIn.add(name.matches("prefork|worker|event") ? "mpm_" + name : name);
                        }
                    }
                    process.waitFor();
                } catch (IOException | InterruptedException ignored) {
                    // A binary that does not run has no built-in modules to list.
                }
            }
        }
        return builtIn;
    }

    /**
     * A null group selects the modules with no group; a null available selects both.
     */
    public ServerModule[] getModules(String group, Boolean available) {
        List<ServerModule> modules = new ArrayList<>();
        for (ServerModule module : getModules()) {
            // The null check must come first, because the comparison unboxes available.
            if (Utils.objectsEqual(group, module.group) && (available == null || available == module.available)) {
                modules.add(module);
            }
        }
        return modules.toArray(new ServerModule[0]);
    }

    /**
     * Null when no module has the name. Each call builds the whole list again.
     */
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
        return getModulesEnabled(null);
    }

    /**
     * Available modules of the group (null for no group) that the user has not turned off.
     */
    private ServerModule[] getModulesEnabled(String group) {
        List<ServerModule> modules = new ArrayList<>();
        for (ServerModule module : getModules(group, true)) {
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

    /**
     * Depth first, so requirements are placed before the module. The containsKey check keeps each
     * module once. A requirement is a strictly shorter prefix of the name, so the recursion always
     * ends. A required name missing from all is not added.
     */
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
     * The number of modules a start loads: the enabled ones of the group (null for the modules the
     * user turns on and off) and all of groupLoaded.
     */
    public int getModulesTotal(String group, String groupLoaded) {
        // The groupLoaded modules are counted whether available or not.
        return getModules(groupLoaded, null).length + getModulesEnabled(group).length;
    }

    /**
     * Names of the modules that require the given one.
     */
    public List<String> getModulesDependant(ServerModule module) {
        List<String> names = new ArrayList<>();
        for (ServerModule current : getModules()) {
            // Direct dependants only. A module that requires one of these is not included.
            if (Arrays.asList(current.requires).contains(module.name)) {
                names.add(current.name);
            }
        }
        return names;
    }
}
