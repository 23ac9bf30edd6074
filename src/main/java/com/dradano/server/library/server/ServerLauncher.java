package com.dradano.server.library.server;

import com.dradano.server.library.model.manager.Process;
import com.dradano.server.library.service.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs a server binary built from a start config: the command, the environment and the working
 * directory come from the subclass.
 */
public abstract class ServerLauncher<C extends ServerControlStartConfig> {

    protected final Process managerProcess;

    public ServerLauncher(Process managerProcess) {
        this.managerProcess = managerProcess;
    }

    /**
     * Called with the same config as createCommand; the result is passed to start as the process's
     * working directory.
     */
    protected abstract File getDirectoryWork(C config);

    protected abstract List<String> createCommand(C config) throws Exception;

    public abstract java.lang.Process start(C config) throws Throwable;

    /**
     * The inherited environment as NAME=value; the process gets only this list, as exec replaces
     * the environment.
     */
    protected List<String> createEnvironment(C config) {
        List<String> environment = new ArrayList<>();
        // Copies every inherited variable; a variable with an empty value still yields "NAME=".
        for (Map.Entry<String, String> variable : System.getenv().entrySet()) {
            environment.add(variable.getKey() + "=" + variable.getValue());
        }
        return environment;
    }

    /**
     * Makes the binary executable before the shell runs the command. Whether setExecutable
     * succeeded is not checked.
     */
    protected java.lang.Process start(File binary, List<String> command, List<String> environment,
            File directoryWork) throws IOException {
        //noinspection ResultOfMethodCallIgnored
        binary.setExecutable(true);
        return Utils.shell(command, environment, directoryWork);
    }
}
