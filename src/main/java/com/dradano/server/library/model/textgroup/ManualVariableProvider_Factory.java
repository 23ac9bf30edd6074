/*
 * Provides ManualVariableProvider instances for Dagger; with no inputs, create always returns the
 * shared INSTANCE, while get, provideInstance and newManualVariableProvider each construct a new
 * provider.
 */
package com.dradano.server.library.model.textgroup;

import dagger.internal.Factory;

public final class ManualVariableProvider_Factory implements Factory<ManualVariableProvider> {
  private static final ManualVariableProvider_Factory INSTANCE = new ManualVariableProvider_Factory();

  @Override
  public ManualVariableProvider get() {
    return provideInstance();
  }

  public static ManualVariableProvider provideInstance() {
    return new ManualVariableProvider();
  }

  public static ManualVariableProvider_Factory create() {
    return INSTANCE;
  }

  public static ManualVariableProvider newManualVariableProvider() {
    return new ManualVariableProvider();
  }
}
