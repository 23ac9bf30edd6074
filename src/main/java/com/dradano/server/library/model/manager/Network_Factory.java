/*
 * Network_Factory builds a Network from the LibraryApplication given by a Provider. get() reads
 * the provider each time and returns a new Network.
 */
package com.dradano.server.library.model.manager;

import com.dradano.server.library.application.LibraryApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() call makes a new Network and caches nothing.
 */
public final class Network_Factory implements Factory<Network> {
  private final Provider<LibraryApplication> applicationProvider;

  public Network_Factory(Provider<LibraryApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Network get() {
    return provideInstance(applicationProvider);
  }

  /**
   * The provider is queried when this is called, not when the factory is created.
   */
  public static Network provideInstance(Provider<LibraryApplication> applicationProvider) {
    return new Network(applicationProvider.get());
  }

  public static Network_Factory create(Provider<LibraryApplication> applicationProvider) {
    return new Network_Factory(applicationProvider);
  }

  /**
   * Builds a Network straight from an application, with no provider involved.
   */
  public static Network newNetwork(LibraryApplication application) {
    return new Network(application);
  }
}
