/*
 * Lists external log sources and opens a readable backend for one. The base class reports no
 * sources and no parser; subclasses fill the list given to getSources and may supply a parser per
 * source.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.log.LogRecordParser;
import com.dradano.server.library.model.log.LogSource;
import com.dradano.server.library.model.log.backends.LogBackend;
import com.dradano.server.library.model.log.backends.LogBackendLocked;
import com.dradano.server.library.model.log.backends.LogBackendTextFile;
import com.dradano.server.library.service.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServerExternalLogs {

    protected final LibraryApplication application;

    @Inject
    public ServerExternalLogs(
            final LibraryApplication application
    ) {
        this.application = application;
    }

    protected LogRecordParser getParser(final LogSource source) {
        return null;
    }

    /**
     * Creates a fresh list on each call and lets getSources(List) fill it.
     */
    public List<LogSource> getSources() {
        final List<LogSource> sources = new LinkedList<>();
        getSources(sources);
        return sources;
    }

    protected void getSources(final List<LogSource> sources) {}

    /**
     * Returns null for a null source or one whose file is null. Otherwise it wraps a text-file
     * backend in a locked backend named "log." plus a hash of the file's absolute path.
     */
    public LogBackend createBackend(final LogSource source) {
        final File file = source == null ? null : source.get();
        return file != null ?
                new LogBackendLocked(
                        application,
                        "log." + Utils.hash(file.getAbsolutePath()),
                        new LogBackendTextFile(source, getParser(source))
                ) : null;
    }
}
