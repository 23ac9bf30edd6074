/*
 * Creates ViewModels by looking up the requested class in an injected map of providers. A class
 * without an entry falls back to AndroidViewModelFactory, which builds it through the platform's
 * own creation path. The Key annotation marks the methods that contribute map entries, using the
 * ViewModel class as the key.
 */
package com.dradano.server.library.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dradano.server.library.application.LibraryApplication;

import dagger.MapKey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

	@Inject
	public ViewModelFactory(LibraryApplication application, Map<Class<? extends ViewModel>, Provider<ViewModel>> map) {
		super(application);
		this.map = map;
	}

	@Override
	@NonNull
	public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
		// The lookup needs the exact class, so a subclass of a mapped class is not matched; the
		// cast to T is unchecked.
		return map.containsKey(modelClass) ? (T) map.get(modelClass).get() : super.create(modelClass);
	}

	@MapKey
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Key {

		Class<? extends ViewModel> value();

	}

	private final Map<Class<? extends ViewModel>, Provider<ViewModel>> map;

}
