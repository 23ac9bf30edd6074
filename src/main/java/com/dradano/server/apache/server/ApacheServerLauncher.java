/*
 * Builds and runs the httpd command line for one start configuration, and stops the resulting
 * server. start turns the config into arguments through createCommand, which prepares the log
 * directory, clears the old PID file and appends one -C directive per generated setting. It then
 * dry-runs that command with -t, launches it and polls the PID file. stop uses the PID and config
 * recorded by the last start to pick its signal, and both methods hold the same lock.
 */
package com.dradano.server.apache.server;

import android.text.TextUtils;

import com.dradano.server.library.model.NetworkInterface;
import com.dradano.server.library.model.manager.Process;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.server.ServerLauncher;
import com.dradano.server.library.server.cgi.Cgi;
import com.dradano.server.library.service.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

class ApacheServerLauncher extends ServerLauncher<ApacheStartConfig> {

	/**
	 * Serializes start and stop, so stop reads activeConfig and activePid only as a pair written
	 * by a completed start.
	 */
	private final Object lock = new Object();

	/**
	 * PID read from the config's PID file after launch; it stays null if no read succeeded within
	 * the polling window.
	 */
	private Integer activePid = null;
	/**
	 * Config of the most recent start; while it is null, stop sends signal 28.
	 */
	private ApacheStartConfig activeConfig = null;

	ApacheServerLauncher(Process managerProcess) {
		super(managerProcess);
	}

	/**
	 * Delegates to the manager process, passing the PID captured by the last start (null if none
	 * was read).
	 */
	void stop(java.lang.Process process, File pid) {
		synchronized (lock) {
			// SIGKILL for prefork, otherwise 28 (SIGWINCH)
			managerProcess.stop(process, pid,
					activeConfig != null && activeConfig.hasModule("mpm_prefork") ?
							android.os.Process.SIGNAL_KILL : 28, activePid);
		}
	}

	@Override
	protected File getDirectoryWork(ApacheStartConfig config) {
        // The public directory is also the working directory, both for the -t check and for the
        // real launch.
        return config.directoryPublic;
	}

	@Override
	protected List<String> createCommand(ApacheStartConfig config) throws Exception {

		// Created first because the PID file, the SSL cache, the mutex and the slot-memory files
		// all live there.
		Utils.createDirectory(config.directoryLogInternal);

		List<String> command = new ArrayList<>();

        // -d sets the server root to the binary's directory, which is what lets the relative
        // modules/mod_<name>.so paths of the LoadModule lines resolve.
        Collections.addAll(command,
				config.binary.getAbsolutePath(), "-k", "start",
				"-D", "FOREGROUND", "-d", config.binary.getParentFile().getAbsolutePath()
		);

        createCommandConfigParameters(config, command);

		return command;
	}

	@Override
	public java.lang.Process start(ApacheStartConfig config) throws Throwable {
		synchronized (lock) {
			List<String> command = createCommand(config);
			List<String> environment = createEnvironment(config);
			File directoryWork = getDirectoryWork(config);
			// Runs the exact command with -t first, so a broken configuration throws before
			// anything is launched and before activeConfig changes.
			startValidate(command, environment, directoryWork);
            java.lang.Process process = start(config.binary, command, environment, directoryWork);
			activeConfig = config;
			// Tries up to 10 times and sleeps 500 ms after each failed read, so the worst case is
			// about 5 s. The file was deleted during createCommand, so only a PID from this launch
			// can be read. If every try fails, activePid stays null and the process is still
			// returned.
			for (int i = 0; i < 10; i++) {
				try {
					activePid = Integer.parseInt(
							FileUtils.readFileToString(config.pid, Charset.defaultCharset()).trim()
					);
					break;
				} catch (Throwable ignored) {
					activePid = null;
					Thread.sleep(500);
				}
			}
			return process;
		}
	}

	private void startValidate(List<String> command,
		List<String> environment, File directoryWork) throws Throwable {
		// Copies the command so the appended -t (httpd's syntax check) does not leak into the real
		// launch.
		List<String> newCommand = new ArrayList<>(command);
		newCommand.add("-t");
		java.lang.Process process = Utils.shell(newCommand, environment, directoryWork);
		try {
			// A non-zero exit becomes an Exception whose message is the check's stderr text.
			if (process.waitFor() != 0) {
				throw new Exception(IOUtils.toString(process.getErrorStream(), Charset.defaultCharset()));
			}
		} finally {
			// Closes the check's streams
			process.destroy();
		}
	}

	private void createCommandConfigParameters(ApacheStartConfig config, List<String> command) throws IOException {

		// The httpd.conf in the config directory is always passed with -f, and the generated
		// settings are passed alongside it as -C directives.
		File file = new File(config.directoryConfig, "httpd.conf");
		List<String> directives = new ArrayList<>();

		// Removing the old PID file lets start's polling tell a fresh PID from a stale one; a file
		// that exists but cannot be deleted aborts the start.
		if (config.pid.isFile() && !config.pid.delete()) {
			throw new IOException("Cannot remove PID file: " + config.pid.getAbsolutePath());
		}

		// A missing config file is created empty so -f always has a file to read; createNewFile
		// returning false and createNewFile throwing both end in the same IOException.
		if (!file.isFile()) {
			try {
				if (!file.createNewFile()) {
					throw new IOException();
				}
			} catch (IOException ignored) {
				throw new IOException("Config file does not exist and cannot be created: " + file.getAbsolutePath());
			}
		}

		// Only versions starting with "2.2." get the SSLMutex and LDAPSharedCacheFile directives;
		// a null version counts as not 2.2.
		boolean is22 = config.version != null && config.version.startsWith("2.2.");
		File fileTypes = new File(config.directoryConfig, "mime.types");
		File fileMagic = new File(config.directoryConfig, "magic");

		// Read once, and used only to see which directives the file already sets.
		List<String> lines = FileUtils.readLines(file, Charset.defaultCharset());
		File fileSHM = new File(config.directoryLogInternal, "slotmem-shm-mod_heartmonitor.shm");

		if (fileSHM.isFile()) {
			//noinspection ResultOfMethodCallIgnored
			fileSHM.delete();
		}

        Collections.addAll(command, "-f", file.getAbsolutePath());

		addDirective(directives, "DocumentRoot", config.directoryPublic.getAbsolutePath());
		// Listening on all interfaces gives just the port, e.g. Listen "8080"; otherwise the
		// interface's listen address is used.
		addDirective(directives, "Listen", config.address.networkInterface == NetworkInterface.ALL ?
				String.valueOf(config.address.port) :
				config.address.getListenAddress());
		addIfNotExisting(lines, directives, "ServerName", getServerName(config.address), null, null);
		addIfNotExisting(lines, directives, "ErrorLog",
				new File(config.directoryLog, "errors.log"), null, null);
		// True only when the mime module is enabled and the file does not set TypesConfig itself,
		// so the existence check applies only to the default path added here.
		if (addIfNotExisting(lines, directives, "TypesConfig", fileTypes, config, "mime")
			&& !fileTypes.isFile()
		) {
			throw new IOException("mime module is enabled but TypesConfig file is missing");
		}
		if (addIfNotExisting(lines, directives, "MimeMagicFile", fileMagic, config, "mime_magic")
			&& !fileMagic.isFile()) {
			throw new IOException("mime_magic module is enabled but MimeMagicFile is missing");
		}
		addIfNotExisting(lines, directives, "HeartbeatMaxServers", "11", config, "heartmonitor");
		addIfNotExisting(lines, directives, "SSLSessionCache", "dbm:" +
				new File(config.directoryLogInternal, "ssl_gcache_data").getAbsolutePath(), config, "ssl");
		if (is22) {
			addIfNotExisting(lines, directives, "SSLMutex", "fcntl:" +
					 new File(config.directoryLogInternal, "SSLMutex.lock"), config, "ssl");
			addIfNotExisting(lines, directives, "LDAPSharedCacheFile",
					new File(config.directoryLogInternal, "ldap_shared_cache.lock"), config, "ldap");
		}

		// Every module but those compiled in (httpd refuses to load them), not only MPMs, becomes a
		// LoadModule line, for example "LoadModule" "ssl_module" "modules/mod_ssl.so".
		boolean mpmModule = false;
		for (ServerModule module : config.modules) {
			if (module.name.startsWith("mpm_")) {
				mpmModule = true;
			}
			if (!"built-in".equals(module.group)) {
				addDirective(directives, "LoadModule", String.format("%1$s_module", module.name),
						String.format("modules/mod_%1$s.so", module.name));
			}
		}

		// Without a built-in MPM, at least one enabled module named mpm_* is required.
		if (!config.mpmBuiltIn && !mpmModule) {
			throw new IOException("No MPM module enabled");
		}

		// split with limit 2 keeps any '=' inside the value, e.g. ANDROID_X=b=c becomes SetEnv
		// "ANDROID_X" "b=c".
		if (config.hasModule("env")) {
			for (String environment: createEnvironment(config)) {
				String[] data = environment.split("=", 2);
				if (data[0].startsWith("ANDROID")) {
					addDirective(directives, "SetEnv", data[0], data[1]);
				}
			}
		}

		// Each CGI gets its own prefix, numbered in the map's iteration order (/cgi-bin-0,
		// /cgi-bin-1 and so on). ScriptAlias maps the prefix to the handler's directory,
		// AddHandler ties the extension to the handler MIME type, and Action routes that type to
		// the handler under the prefix.
		int i = 0;
		for (String cgiId: config.cgis.keySet()) {
			Cgi cgi = config.cgis.get(cgiId);
			// Requires the handlerBinary key to be present in files; otherwise get returns null
			// and this line throws.
			File handler = cgi.files.get(cgi.handlerBinary).file;
			File directory = config.directoryCgi.get(cgiId);
			String path = "/cgi-bin-" + i++;
			addDirective(directives, "ScriptAlias", path, handler.getParentFile().getAbsolutePath());
			addDirective(directives, "AddHandler", cgi.handlerMimeType, cgi.handlerExtension);
			addDirective(directives, "Action", cgi.handlerMimeType, path + "/" + handler.getName());
			for (String fileName : cgi.files.keySet()) {
				Cgi.CgiFile cgiFile = cgi.files.get(fileName);
				// Only files with inline content are written, into the CGI's own directory after
				// placeholder substitution; other files are left as they are.
				if (cgiFile.content != null) {
					FileUtils.writeStringToFile(new File(directory, fileName),
							getCgiValue(cgiFile.content, config, directory),
							Charset.defaultCharset());
				}
			}
			for (String environment : cgi.environment.keySet()) {
				addDirective(directives, "SetEnv", environment,
						getCgiValue(cgi.environment.get(environment), config, directory));
			}
		}

        // Every generated directive becomes its own -C argument pair, appended after -f.
        for (String directive: directives) {
            Collections.addAll(command, "-C", directive);
        }
	}

	private String getServerName(NetworkInterface.ServerStartAddress address) {
		// IPv6 interfaces get a fixed name, loopback_ipv6 or server_ipv6; IPv4 interfaces use
		// their IP address.
		return address.networkInterface.isInet6Address() ? ((address.networkInterface.isLoopbackAddress() ?
			"loopback" : "server") + "_ipv6") :
			address.networkInterface.getIpAddress();
	}

	private boolean addIfNotExisting(List<String> configLines,
			List<String> commands, String key, File value, ApacheStartConfig config, String module) {
		return addIfNotExisting(configLines, commands, key, value.getAbsolutePath(), config, module);
	}

	/**
	 * Adds key only when the config file does not already set it and, if a config with modules is
	 * given, only when the named module is enabled. It returns true only when it added the
	 * directive; a null config skips the module check.
	 */
	private boolean addIfNotExisting(List<String> configLines,
		 List<String> commands, String key, String value, ApacheStartConfig config, String module) {
		if (config != null && config.modules != null) {
			boolean moduleExisting = false;
			for (ServerModule existingModule: config.modules) {
				if (existingModule.name.equals(module)) {
					moduleExisting = true;
				}
			}
			if (!moduleExisting) return false;
		}
		if (!hasConfigDirective(configLines, key)) {
			addDirective(commands, key, value);
			return true;
		}
		return false;
	}

	private void addDirective(List<String> commands, String key, String... values) {
		// Every value is wrapped in double quotes, e.g. key LoadModule with values ssl_module and
		// modules/mod_ssl.so adds: LoadModule "ssl_module" "modules/mod_ssl.so".
		String[] newValues = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			newValues[i] = "\"" + values[i] + "\"";
		}
		commands.add(key + " " + TextUtils.join(" ", newValues));
	}

	private boolean hasConfigDirective(List<String> lines, String directive) {
		for (String line: lines) {
			// A trimmed line counts only if it starts with the exact key followed by whitespace,
			// so "#Listen 80" and a bare "Listen" do not count.
			if (line.trim().matches("^" + directive + "\\s.*"))
			{
				return true;
			}
		}

		return false;
	}

	private String getCgiValue(String value, ApacheStartConfig config, File directory) {
		// Replaces the four {$directory...} placeholders with absolute paths, e.g.
		// {$directoryCgi}/x becomes <cgi directory>/x; other text is unchanged.
		return value
				.replaceAll("\\{\\$directoryCgi\\}", directory.getAbsolutePath())
				.replaceAll("\\{\\$directoryConfig\\}", config.directoryConfig.getAbsolutePath())
				.replaceAll("\\{\\$directoryPublic\\}", config.directoryPublic.getAbsolutePath())
				.replaceAll("\\{\\$directoryTemp\\}", config.directoryTemp.getAbsolutePath());
	}
}
