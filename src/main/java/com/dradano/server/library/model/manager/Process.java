package com.dradano.server.library.model.manager;

import com.dradano.server.library.service.Utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
                // The PID file must hold just the number, apart from surrounding whitespace;
                // anything else throws and ends in destroy.
                pid = Integer.parseInt(FileUtils.readFileToString(pidFile, Charset.defaultCharset()).trim());
            }
            if (pid != null) {
                // Builds a command such as "kill -9 1234".
                List<String> command = new ArrayList<>(Arrays.asList("kill", "-" + signal, String.valueOf(pid)));
                // A killed process cannot end its children itself, so they get the signal as well.
                if (signal == android.os.Process.SIGNAL_KILL) {
                    // Children are listed while the parent is still alive, before the kill command
                    // runs.
                    command.addAll(getChildren(pid));
                }
                Utils.shell(command.toArray(new String[0])).waitFor();
            } else {
                process.destroy();
            }
            // Waits for the process to end on both paths.
            process.waitFor();
        } catch (Exception ignored) {
            // Any failure, such as a bad PID file or an interrupted wait, falls back to destroy.
            process.destroy();
        }
    }

    /**
     * The processes whose parent is pid, read from /proc/PID/stat ("PID (name) STATE PPID ...").
     */
    private List<String> getChildren(int pid) {
        List<String> children = new ArrayList<>();
        // list returns null when /proc cannot be read, which gives no children.
        String[] names = new File("/proc").list();
        for (String name : names != null ? names : new String[0]) {
            try {
                String stat = FileUtils.readFileToString(new File("/proc", name + "/stat"), Charset.defaultCharset());
                // The text is cut after the last ')' because the name may contain spaces or ')'.
                // For example, "123 (sh) S 45 ..." leaves "S 45 ...", so field 1 is the parent,
                // 45.
                if (stat.substring(stat.lastIndexOf(')') + 2).split(" ")[1].equals(String.valueOf(pid))) {
                    children.add(name);
                }
            } catch (Exception ignored) {
                // Not a process, or one that has ended meanwhile.
            }
        }
        return children;
    }
}
