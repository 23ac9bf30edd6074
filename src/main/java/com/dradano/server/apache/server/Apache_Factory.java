/*
 * Builds Apache instances for injection from a single ServerControlDependencies provider. get()
 * and provideInstance ask the provider for a value on each call and pass it to the constructor,
 * while newApache takes the dependencies directly and create() wraps a provider in a new factory.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.server.ServerControlDependencies;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Apache_Factory implements Factory<Apache> {
  private final Provider<ServerControlDependencies> dependenciesProvider;

  public Apache_Factory(Provider<ServerControlDependencies> dependenciesProvider) {
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public Apache get() {
    return provideInstance(dependenciesProvider);
  }

  public static Apache provideInstance(
      Provider<ServerControlDependencies> dependenciesProvider) {
    return new Apache(dependenciesProvider.get());
  }

  public static Apache_Factory create(
      Provider<ServerControlDependencies> dependenciesProvider) {
    return new Apache_Factory(dependenciesProvider);
  }

  public static Apache newApache(ServerControlDependencies dependencies) {
    return new Apache(dependencies);
  }
}
