/*
 * Dagger members injector that fills DirectoryChooserViewFragment's ViewModelProviders field,
 * which the fragment needs in onCreateView to look up its view model.
 */
package com.dradano.server.library.directorychooser;

import com.dradano.server.library.model.ViewModelProviders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectoryChooserViewFragment_MembersInjector implements MembersInjector<DirectoryChooserViewFragment> {
    private final Provider<ViewModelProviders> viewModelProvidersProvider;

    public DirectoryChooserViewFragment_MembersInjector(
        Provider<ViewModelProviders> viewModelProvidersProvider) {
        this.viewModelProvidersProvider = viewModelProvidersProvider;
    }

    public static MembersInjector<DirectoryChooserViewFragment> create(
        Provider<ViewModelProviders> viewModelProvidersProvider) {
        return new DirectoryChooserViewFragment_MembersInjector(viewModelProvidersProvider);
    }

    @Override
    public void injectMembers(DirectoryChooserViewFragment instance) {
        // Asks the provider on each injection, so the provider decides whether instances are
        // shared.
        injectViewModelProviders(instance, viewModelProvidersProvider.get());
    }

    public static void injectViewModelProviders(
        DirectoryChooserViewFragment instance, ViewModelProviders viewModelProviders) {
        // Writes the package-visible field directly, which needs this class in the fragment's
        // package.
        instance.viewModelProviders = viewModelProviders;
    }
}
