/*
 * Adapts an injected provider of any ViewModel subtype to Provider<ViewModel>, forwarding each get
 * call to it unchanged.
 */
package com.dradano.server.library.model;

import androidx.lifecycle.ViewModel;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProviderViewModel implements Provider<ViewModel> {

	private final Provider<? extends ViewModel> provider;

	@Inject
	public ProviderViewModel(Provider provider) {
		this.provider = provider;
	}

	@Override
	public ViewModel get() {
		return provider.get();
	}
}
