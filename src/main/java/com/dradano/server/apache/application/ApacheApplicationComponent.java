/*
 * Apache dependency component that combines the Apache bindings, the Apache data actions and the
 * library module into one singleton-scoped graph. Its Builder narrows build() to return this
 * component type, so callers holding the Apache builder get the Apache component without a cast.
 */
package com.dradano.server.apache.application;

import com.dradano.server.library.application.LibraryApplicationComponent;
import com.dradano.server.library.application.LibraryApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        ApacheApplicationModule.class,
        ApacheApplicationDataModule.class,
        LibraryApplicationModule.class})
interface ApacheApplicationComponent extends LibraryApplicationComponent {

    @Component.Builder
    interface Builder extends LibraryApplicationComponent.Builder {
        ApacheApplicationComponent build();
    }
}
