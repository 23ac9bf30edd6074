package com.dradano.server.library.model.manager;

import com.dradano.server.library.service.Utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.Charset;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Ends server processes with a chosen signal.
 */
@Singleton
public class Process {

    @Inject
    public Process() {
    }

    /**
     * Sends the signal to pid, read from the PID file when not given, and waits for the process to
     * end; with no PID known the process is destroyed instead.
     */
    public void stop(java.lang.Process process, File pidFile, int signal, Integer pid) {
        try {
            if (pid == null && pidFile.isFile()) {
                pid = Integer.parseInt(FileUtils.readFileToString(pidFile, Charset.defaultCharset()).trim());
            }
            if (pid != null) {
                Utils.shell("kill", "-" + signal, String.valueOf(pid)).waitFor();
            } else {
                process.destroy();
            }
            process.waitFor();
        } catch (Exception ignored) {
            process.destroy();
        }
    }
}
