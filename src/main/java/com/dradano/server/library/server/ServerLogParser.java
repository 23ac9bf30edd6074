package com.dradano.server.library.server;

import com.dradano.server.library.model.log.LogRecord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a line of the server's output into a log record: a line matching the error pattern is an
 * error, the first group of the prefix pattern names the type otherwise, and the first group of the
 * content pattern is the text (the whole line when it does not match).
 */
public class ServerLogParser {

    private final Pattern error;
    private final Pattern prefix;
    private final Pattern content;

    public ServerLogParser(String error, String prefix, String content) {
        this.error = Pattern.compile(error);
        this.prefix = Pattern.compile(prefix);
        this.content = Pattern.compile(content);
    }

    public LogRecord parse(String line) {
        Matcher prefixMatcher = prefix.matcher(line);
        Matcher contentMatcher = content.matcher(line);
        // An error match wins over the prefix, and with neither matching the type is null. The
        // prefix pattern needs a group 1, which is trimmed and upper-cased, so " warn " gives
        // "WARN".
        String type = error.matcher(line).matches() ? "ERROR" :
                prefixMatcher.matches() ? prefixMatcher.group(1).trim().toUpperCase() : null;
        // Id 0, stamped with the time the line was parsed.
        return new LogRecord(0, System.currentTimeMillis(), type,
                contentMatcher.matches() ? contentMatcher.group(1) : line);
    }
}
