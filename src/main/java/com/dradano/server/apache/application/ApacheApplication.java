/*
 * Gives the library application base class a builder for the Apache component, whose modules
 * supply the Apache-specific bindings.
 */
package com.dradano.server.apache.application;

import com.dradano.server.library.application.LibraryApplication;

public class ApacheApplication extends LibraryApplication {

    @Override
    protected ApacheApplicationComponent.Builder createComponentBuilder() {
        return DaggerApacheApplicationComponent.builder();
    }
}
