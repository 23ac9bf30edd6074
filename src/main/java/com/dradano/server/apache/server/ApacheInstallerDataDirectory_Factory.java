/*
 * Builds ApacheInstallerDataDirectory from a server-control provider and a document-root installer
 * provider. provideInstance wraps the server-control provider in DoubleCheck.lazy, so the control
 * is requested only when the installer first calls get() on it, and the same instance is returned
 * after that. The InstallToDocumentRoot is fetched at once. Each get() makes a new installer with
 * its own lazy wrapper, while newApacheInstallerDataDirectory takes an existing Lazy instead.
 */
package com.dradano.server.apache.server;

import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.installpackage.InstallToDocumentRoot;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApacheInstallerDataDirectory_Factory implements Factory<ApacheInstallerDataDirectory> {
  private final Provider<ServerControl> serverControlProvider;

  private final Provider<InstallToDocumentRoot> installToDocumentRootProvider;

  public ApacheInstallerDataDirectory_Factory(
      Provider<ServerControl> serverControlProvider,
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    this.serverControlProvider = serverControlProvider;
    this.installToDocumentRootProvider = installToDocumentRootProvider;
  }

  @Override
  public ApacheInstallerDataDirectory get() {
    return provideInstance(serverControlProvider, installToDocumentRootProvider);
  }

  public static ApacheInstallerDataDirectory provideInstance(
      Provider<ServerControl> serverControlProvider,
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    // Because the control is deferred here, building the installer does not construct Apache.
    return new ApacheInstallerDataDirectory(DoubleCheck.lazy(serverControlProvider), installToDocumentRootProvider.get());
  }

  public static ApacheInstallerDataDirectory_Factory create(
      Provider<ServerControl> serverControlProvider,
      Provider<InstallToDocumentRoot> installToDocumentRootProvider) {
    return new ApacheInstallerDataDirectory_Factory(serverControlProvider, installToDocumentRootProvider);
  }

  public static ApacheInstallerDataDirectory newApacheInstallerDataDirectory(
      Lazy<ServerControl> serverControl, InstallToDocumentRoot installToDocumentRoot) {
    return new ApacheInstallerDataDirectory(serverControl, installToDocumentRoot);
  }
}
