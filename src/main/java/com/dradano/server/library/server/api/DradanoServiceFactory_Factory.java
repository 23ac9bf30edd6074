package com.dradano.server.library.server.api;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory, so one shared instance serves every request and each get() builds a
 * new DradanoServiceFactory.
 */
public final class DradanoServiceFactory_Factory implements Factory<DradanoServiceFactory> {
  private static final DradanoServiceFactory_Factory INSTANCE = new DradanoServiceFactory_Factory();

  @Override
  public DradanoServiceFactory get() {
    return provideInstance();
  }

  public static DradanoServiceFactory provideInstance() {
    return new DradanoServiceFactory();
  }

  public static DradanoServiceFactory_Factory create() {
    return INSTANCE;
  }

  public static DradanoServiceFactory newDradanoServiceFactory() {
    return new DradanoServiceFactory();
  }
}
