/*
 * Configures the shared log parser with three Apache patterns, two of which capture a leading
 * bracketed field and the text after it.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.server.ServerLogParser;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApacheServerLogParser extends ServerLogParser {

	@Inject
	public ApacheServerLogParser() {
		super("^.+: /[^ ]*$", "^\\[([^\\]]+)\\] .+$", "^\\[[^\\]]+\\] (.+)$");
	}
}
