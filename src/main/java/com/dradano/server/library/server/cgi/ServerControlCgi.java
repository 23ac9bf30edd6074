/*
 * Implemented by server controls that can report their CGI description.
 */
package com.dradano.server.library.server.cgi;

public interface ServerControlCgi {
    Cgi getCgi() throws Exception;
}
