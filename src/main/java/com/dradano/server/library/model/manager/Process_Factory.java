/*
 * Process_Factory returns one shared factory instance, but get() builds a new Process on every
 * call.
 */
package com.dradano.server.library.model.manager;

import dagger.internal.Factory;

public final class Process_Factory implements Factory<Process> {
  private static final Process_Factory INSTANCE = new Process_Factory();

  @Override
  public Process get() {
    return provideInstance();
  }

  public static Process provideInstance() {
    return new Process();
  }

  public static Process_Factory create() {
    return INSTANCE;
  }

  public static Process newProcess() {
    return new Process();
  }
}
