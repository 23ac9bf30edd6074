/*
 * Declares where the Apache server's logs live and how to read them. There is a single source,
 * errors.log in the data logs location. Every source gets a new ApacheLogRecordParser, which
 * splits each "[date] message" line and parses the date.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.log.LogRecordParser;
import com.dradano.server.library.model.log.LogSource;
import com.dradano.server.library.server.ServerExternalLogs;
import com.dradano.server.library.server.ServerPreferences;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApacheServerExternalLogs extends ServerExternalLogs {

    protected final ServerPreferences preferences;

    @Inject
    public ApacheServerExternalLogs(
            LibraryApplication application,
            ServerPreferences preferences
    ) {
        super(application);
        this.preferences = preferences;
    }

    @Override
    protected void getSources(List<LogSource> result) {
        result.add(new LogSource(application, preferences, LogSource.LOCATION_DATA_LOGS, "errors.log"));
    }

    @Override
    protected LogRecordParser getParser(LogSource source) {
        // The parser keeps no per-instance state and locks its shared date format while parsing,
        // so separate instances can run at the same time.
        return new ApacheLogRecordParser();
    }
}
