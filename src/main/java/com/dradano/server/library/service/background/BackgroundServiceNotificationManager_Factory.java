/*
 * A Dagger Factory that builds a new BackgroundServiceNotificationManager from the
 * LibraryApplication provider on every get. The static create and
 * newBackgroundServiceNotificationManager methods make a factory, or a manager, without an
 * existing instance.
 */
package com.dradano.server.library.service.background;

import com.dradano.server.library.application.LibraryApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundServiceNotificationManager_Factory
    implements Factory<BackgroundServiceNotificationManager> {
  private final Provider<LibraryApplication> contextProvider;

  public BackgroundServiceNotificationManager_Factory(Provider<LibraryApplication> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackgroundServiceNotificationManager get() {
    return provideInstance(contextProvider);
  }

  public static BackgroundServiceNotificationManager provideInstance(
      Provider<LibraryApplication> contextProvider) {
    // No instance is cached, so each call asks the provider and builds a separate manager.
    return new BackgroundServiceNotificationManager(contextProvider.get());
  }

  public static BackgroundServiceNotificationManager_Factory create(
      Provider<LibraryApplication> contextProvider) {
    return new BackgroundServiceNotificationManager_Factory(contextProvider);
  }

  public static BackgroundServiceNotificationManager newBackgroundServiceNotificationManager(
      LibraryApplication context) {
    return new BackgroundServiceNotificationManager(context);
  }
}
