/*
 * Shared base for data actions: it stores the server state returned to callers and gives
 * subclasses helpers to run shell commands and to make temporary files. Every shell overload ends
 * in one method. That method starts the process, feeds its stdin, and collects stdout and stderr
 * as a two-element array. A nonzero exit or a later failure becomes a ShellException carrying both
 * texts.
 */
package com.dradano.server.library.server.dataaction;

import androidx.annotation.NonNull;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.service.Utils;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.IOUtils;

public abstract class ServerDataActionBase<T extends ServerControl> implements ServerDataAction {

    /**
     * Callback that writes to the started process's stdin before its output is read.
     */
    public interface ProcessInputWriter {
        void write(OutputStream output) throws Exception;
    }

    public static class ShellException extends Exception {

        public final String outputs;
        public final String errors;

        /**
         * Index 0 holds stdout and index 1 stderr; stderr also becomes the exception message.
         */
        private ShellException(String[] outputs) {
            super(outputs[1]);
            this.outputs = outputs[0];
            this.errors = outputs[1];
        }

    }

    private final Lazy<LibraryApplication> application;
    /**
     * Lazy, so the control object is resolved only when a subclass first calls get on it.
     */
    protected final Lazy<T> serverControl;
    private final int serverState;

    protected ServerDataActionBase(Lazy<LibraryApplication> application, Lazy<T> serverControl, int serverState) {
        this.application = application;
        this.serverControl = serverControl;
        this.serverState = serverState;
    }

    /**
     * The list and varargs overloads convert to an array and pass a null writer when none is
     * given.
     */
    protected String[] shell(File workingDirectory, List<String> commands) throws Exception {
        return shell(workingDirectory, null, commands);
    }

    protected String[] shell(
            File workingDirectory,
            ProcessInputWriter writer,
            List<String> commandsList
    ) throws Exception {
        return shell(workingDirectory, writer, commandsList.toArray(new String[0]));
    }

    protected String[] shell(File workingDirectory, @NonNull String... commands) throws Exception {
        return shell(workingDirectory, null, commands);
    }

    /**
     * Writes stdin, reads the output, then waits; a nonzero exit code raises ShellException with
     * both streams.
     */
    protected String[] shell(File workingDirectory, ProcessInputWriter writer, @NonNull String... commands)
            throws Exception {
        Process process = null;
        try {
            process = Utils.shell(workingDirectory, commands);
            if (writer != null) {
                writer.write(process.getOutputStream());
            }
            String[] outputs = createOutputs(process);
            int resultCode = process.waitFor();
            if (resultCode != 0) {
                throw new ShellException(outputs);
            }
            return outputs;
        } catch (ShellException exception) {
            throw exception;
        } catch (Throwable throwable) {
            // Failures after the process started are reported with its outputs
            if (process != null) {
                throw new ShellException(createOutputs(process));
            }
            throw throwable;
        } finally {
            if (process != null) {
                // Runs on every path, including after a normal exit.
                process.destroy();
            }
        }
    }

    /**
     * Reads stderr on its own thread while stdout is read here, so neither pipe fills up and
     * blocks the process; uses the platform default charset.
     */
    private String[] createOutputs(Process process) throws Exception {
        FutureTask<String> error = new FutureTask<>(() ->
                IOUtils.toString(process.getErrorStream(), Charset.defaultCharset()));
        new Thread(error).start();
        return new String[] {
                IOUtils.toString(process.getInputStream(), Charset.defaultCharset()),
                error.get(),
        };
    }

    protected File createTempFile() throws IOException {
        // The name is "temp" plus a generated part with no suffix; File.createTempFile uses the
        // default temp directory if the cache directory is null.
        return File.createTempFile("temp", "", application.get().getExternalCacheDir());
    }

    @Override
    public int getRequiredServerState() {
        return serverState;
    }

}
