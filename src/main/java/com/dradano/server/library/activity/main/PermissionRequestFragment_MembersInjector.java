/*
 * Sets PermissionRequestFragment's helper field from a provider. injectMembers fetches one value
 * per call and assigns it through injectHelper, which can also be called directly. The class
 * shares the package so it can write the package-private field.
 */
package com.dradano.server.library.activity.main;

import com.dradano.server.library.permission.PermissionActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermissionRequestFragment_MembersInjector
    implements MembersInjector<PermissionRequestFragment> {
  private final Provider<PermissionActivityHelper> helperProvider;

  public PermissionRequestFragment_MembersInjector(Provider<PermissionActivityHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<PermissionRequestFragment> create(
      Provider<PermissionActivityHelper> helperProvider) {
    return new PermissionRequestFragment_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(PermissionRequestFragment instance) {
    // A value is fetched on each injection, not at construction.
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(PermissionRequestFragment instance, PermissionActivityHelper helper) {
    instance.helper = helper;
  }
}
