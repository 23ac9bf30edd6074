/*
 * Dagger factory for ViewModelFactory. get pulls the application and the provider map from their
 * providers on every call and passes them to the constructor. create wraps the two providers, and
 * newViewModelFactory builds directly from ready values. Whether one factory instance is shared is
 * decided by the component that uses this class, not here.
 */
package com.dradano.server.library.model;

import androidx.lifecycle.ViewModel;

import com.dradano.server.library.application.LibraryApplication;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
	private final Provider<LibraryApplication> applicationProvider;

	private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;

	public ViewModelFactory_Factory(
			Provider<LibraryApplication> applicationProvider,
			Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
		this.applicationProvider = applicationProvider;
		this.mapProvider = mapProvider;
	}

	@Override
	public ViewModelFactory get() {
		return provideInstance(applicationProvider, mapProvider);
	}

	public static ViewModelFactory provideInstance(
			Provider<LibraryApplication> applicationProvider,
			Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
		// Both providers are resolved on each call, so the map reflects whatever the map provider
		// returns at that moment.
		return new ViewModelFactory(applicationProvider.get(), mapProvider.get());
	}

	public static ViewModelFactory_Factory create(
			Provider<LibraryApplication> applicationProvider,
			Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
		return new ViewModelFactory_Factory(applicationProvider, mapProvider);
	}

	public static ViewModelFactory newViewModelFactory(
			LibraryApplication application,
			Map<Class<? extends ViewModel>, Provider<ViewModel>> map) {
		return new ViewModelFactory(application, map);
	}
}
