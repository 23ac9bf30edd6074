/*
 * Wraps LibraryApplicationModule.providesDradanoServiceApi() as a Dagger Factory. get() takes a
 * DradanoServiceFactory from its provider, asks it for the service, and checks that the result is
 * not null. This class keeps no result, so on its own it yields a fresh service per call and does
 * not share one.
 */
package com.dradano.server.library.application;

import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.server.api.DradanoServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryApplicationModule_ProvidesDradanoServiceApiFactory implements Factory<DradanoService> {
  private final Provider<DradanoServiceFactory> factoryProvider;

  public LibraryApplicationModule_ProvidesDradanoServiceApiFactory(
      Provider<DradanoServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public DradanoService get() {
    return provideInstance(factoryProvider);
  }

  public static DradanoService provideInstance(Provider<DradanoServiceFactory> factoryProvider) {
    return proxyProvidesDradanoServiceApi(factoryProvider.get());
  }

  public static LibraryApplicationModule_ProvidesDradanoServiceApiFactory create(
      Provider<DradanoServiceFactory> factoryProvider) {
    return new LibraryApplicationModule_ProvidesDradanoServiceApiFactory(factoryProvider);
  }

  public static DradanoService proxyProvidesDradanoServiceApi(DradanoServiceFactory factory) {
    // A null from factory.get() ends here in a NullPointerException with this message, so it never
    // reaches dependants.
    return Preconditions.checkNotNull(
        LibraryApplicationModule.providesDradanoServiceApi(factory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
