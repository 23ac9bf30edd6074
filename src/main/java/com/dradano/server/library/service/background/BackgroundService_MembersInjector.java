/*
 * Dagger members injector for BackgroundService that fills its serverNotificationService field.
 * The Dagger component calls injectMembers, which asks the held provider for a
 * BackgroundServiceHelperNotification on every call and hands it to the static injector. The
 * static method can also be called directly to assign a ready instance. The field is written
 * directly, so it must not be private in BackgroundService.
 */
package com.dradano.server.library.service.background;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundService_MembersInjector implements MembersInjector<BackgroundService> {
  private final Provider<BackgroundServiceHelperNotification> serverNotificationServiceProvider;

  public BackgroundService_MembersInjector(
      Provider<BackgroundServiceHelperNotification> serverNotificationServiceProvider) {
    this.serverNotificationServiceProvider = serverNotificationServiceProvider;
  }

  public static MembersInjector<BackgroundService> create(
      Provider<BackgroundServiceHelperNotification> serverNotificationServiceProvider) {
    return new BackgroundService_MembersInjector(serverNotificationServiceProvider);
  }

  @Override
  public void injectMembers(BackgroundService instance) {
    injectServerNotificationService(instance, serverNotificationServiceProvider.get());
  }

  public static void injectServerNotificationService(BackgroundService instance,
      BackgroundServiceHelperNotification serverNotificationService) {
    instance.serverNotificationService = serverNotificationService;
  }
}
