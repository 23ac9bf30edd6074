/*
 * Dagger factory for ProviderViewModel. get resolves the wrapped provider through providerProvider
 * on every call and builds a new instance each time. create wraps a providerProvider, and
 * newProviderViewModel constructs directly from a provider.
 */
package com.dradano.server.library.model;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
	"unchecked",
	"rawTypes"
})
public final class ProviderViewModel_Factory implements Factory<ProviderViewModel> {
	private final Provider<Provider> providerProvider;

	public ProviderViewModel_Factory(Provider<Provider> providerProvider) {
		this.providerProvider = providerProvider;
	}

	@Override
	public ProviderViewModel get() {
		return provideInstance(providerProvider);
	}

	public static ProviderViewModel provideInstance(Provider<Provider> providerProvider) {
		return new ProviderViewModel(providerProvider.get());
	}

	public static ProviderViewModel_Factory create(Provider<Provider> providerProvider) {
		return new ProviderViewModel_Factory(providerProvider);
	}

	public static ProviderViewModel newProviderViewModel(Provider provider) {
		return new ProviderViewModel(provider);
	}
}
