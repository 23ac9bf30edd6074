package com.dradano.server.library.server;

import com.dradano.server.library.model.log.LogRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a server process's stdout and stderr line by line on their own threads, and on a third
 * thread calls onWait about twice a second until cancelled, then onFinished; died is false only
 * when the control stopped the server itself.
 */
public class ServerStreamReader {

    public interface ServerStreamHandler {
        void onLine(LogRecord record);

        void onFinished(boolean died);

        void onWait(ServerStreamReader reader);
    }

    private final Thread[] readers;
    private volatile boolean cancelled = false;
    private volatile boolean stopped = false;

    ServerStreamReader(java.lang.Process process, ServerLogParser parser, ServerStreamHandler handler) {
        // Each stream gets its own reader thread, so a full pipe on one cannot block output on the
        // other.
        readers = new Thread[]{
                read(process.getInputStream(), parser, handler),
                read(process.getErrorStream(), parser, handler)
        };
        new Thread(() -> {
            while (!cancelled) {
                handler.onWait(this);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }
            // This does not join the readers, so it may run before both streams are fully read.
            handler.onFinished(!stopped);
        }).start();
    }

    private static Thread read(InputStream stream, ServerLogParser parser, ServerStreamHandler handler) {
        Thread thread = new Thread(() -> {
            try {
                // Decodes with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    handler.onLine(parser.parse(line));
                }
            } catch (IOException ignored) {
            }
        });
        thread.start();
        return thread;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Ends the wait loop and waits until both streams are read to their end.
     */
    public void stopAndWait() throws InterruptedException {
        // Set before joining so the wait loop exits. The joins block until the process closes both
        // streams.
        cancelled = true;
        for (Thread reader : readers) {
            reader.join();
        }
    }

    void stop() {
        // Set before cancelled, so the wait loop that sees cancelled also sees stopped and reports
        // died as false.
        stopped = true;
        cancelled = true;
    }
}
