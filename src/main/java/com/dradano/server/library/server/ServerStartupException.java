package com.dradano.server.library.server;

/**
 * The server's output or exit shows that it did not start.
 */
public class ServerStartupException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public ServerStartupException(String message) {
        super(message);
    }
}
