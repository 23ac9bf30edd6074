/*
 * Supplies ViewModelProviders instances for injection. get resolves the ViewModelFactory from its
 * provider on each call and builds a new wrapper. The static helpers build one from a provider or
 * from a ready factory.
 */
package com.dradano.server.library.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelProviders_Factory implements Factory<ViewModelProviders> {
  private final Provider<ViewModelFactory> factoryProvider;

  public ViewModelProviders_Factory(Provider<ViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ViewModelProviders get() {
    // Each call constructs a new ViewModelProviders, and nothing is cached here.
    return provideInstance(factoryProvider);
  }

  public static ViewModelProviders provideInstance(Provider<ViewModelFactory> factoryProvider) {
    return new ViewModelProviders(factoryProvider.get());
  }

  public static ViewModelProviders_Factory create(Provider<ViewModelFactory> factoryProvider) {
    return new ViewModelProviders_Factory(factoryProvider);
  }

  public static ViewModelProviders newViewModelProviders(ViewModelFactory factory) {
    return new ViewModelProviders(factory);
  }
}
