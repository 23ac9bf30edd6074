/*
 * Builds ServerControlNetwork for dependency injection from providers of Network and
 * ServerPreferences. get() and provideInstance take one instance from each provider per call and
 * pass them to the constructor. create wraps the providers in a new factory, and
 * newServerControlNetwork constructs from given instances.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.model.manager.Network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerControlNetwork_Factory implements Factory<ServerControlNetwork> {
  private final Provider<Network> networkProvider;

  private final Provider<ServerPreferences> preferencesProvider;

  public ServerControlNetwork_Factory(
      Provider<Network> networkProvider, Provider<ServerPreferences> preferencesProvider) {
    this.networkProvider = networkProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ServerControlNetwork get() {
    return provideInstance(networkProvider, preferencesProvider);
  }

  public static ServerControlNetwork provideInstance(
      Provider<Network> networkProvider, Provider<ServerPreferences> preferencesProvider) {
    // Network comes first and preferences second, matching the constructor's parameter order.
    return new ServerControlNetwork(networkProvider.get(), preferencesProvider.get());
  }

  public static ServerControlNetwork_Factory create(
      Provider<Network> networkProvider, Provider<ServerPreferences> preferencesProvider) {
    return new ServerControlNetwork_Factory(networkProvider, preferencesProvider);
  }

  public static ServerControlNetwork newServerControlNetwork(
      Network network, ServerPreferences preferences) {
    return new ServerControlNetwork(network, preferences);
  }
}
