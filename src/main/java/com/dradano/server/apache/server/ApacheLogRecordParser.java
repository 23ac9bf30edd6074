package com.dradano.server.apache.server;

import com.dradano.server.library.model.log.LogRecord;
import com.dradano.server.library.model.log.LogRecordParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses one line of the Apache error log into a LogRecord; lines it cannot split yield null.
 */
public class ApacheLogRecordParser implements LogRecordParser {

    /**
     * SimpleDateFormat is not thread-safe, so every parser uses this shared instance under its lock.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            // Sun Nov 17 21:12:28.225 2013, the microseconds cut to milliseconds
            "EEE MMM dd HH:mm:ss.SSS yyyy",
            Locale.US
    );

    @Override
    public LogRecord parse(long row, String value) throws Exception {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // Limit 2 splits only at the first "] ", keeping later brackets in the message.
        String[] values = value.split("] ", 2);
        if (values.length != 2) {
            return null;
        }
        //[Sun Nov 17 21:12:28.225792 2013] [so:warn] [pid 18593:tid 3077293312] AH01574: module rewrite_module is already loaded, skipping
        synchronized (DATE_FORMAT) {
            return new LogRecord(row, DATE_FORMAT.parse(values[0].substring(1).replaceFirst("(\\.\\d{3})\\d+", "$1")), LogRecord.TYPE_INFO, values[1].trim());
        }
    }
}
