/*
 * Builds ApacheServerLogParser instances for injection; the parser has no dependencies, so
 * create() returns one shared INSTANCE, while get() and both static helpers each construct a new
 * parser.
 */
package com.dradano.server.apache.server;

import dagger.internal.Factory;

public final class ApacheServerLogParser_Factory
    implements Factory<ApacheServerLogParser> {
  private static final ApacheServerLogParser_Factory INSTANCE = new ApacheServerLogParser_Factory();

  @Override
  public ApacheServerLogParser get() {
    return provideInstance();
  }

  public static ApacheServerLogParser provideInstance() {
    return new ApacheServerLogParser();
  }

  public static ApacheServerLogParser_Factory create() {
    return INSTANCE;
  }

  public static ApacheServerLogParser newApacheServerLogParser() {
    return new ApacheServerLogParser();
  }
}
