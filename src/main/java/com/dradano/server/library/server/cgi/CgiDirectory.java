/*
 * Gives each provider name its own subdirectory under a cgi folder, and takes locks on a single
 * lock file kept beside those subdirectories.
 */
package com.dradano.server.library.server.cgi;

import com.dradano.server.library.service.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;

public class CgiDirectory {

    private final File directory;

    public CgiDirectory(File directory) {
        this.directory = new File(directory, "cgi");
    }

    public File get(String name) throws IOException {
        return Utils.createDirectory(new File(directory, name));
    }

    public FileLock lock() throws IOException {
        return Utils.lock(new File(directory, "__lock__"));
    }
}
