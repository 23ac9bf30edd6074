/*
 * Factory for the export data action. The constructor and create() only store the module. Each
 * get() goes through provideInstance to the proxy, which calls provideServerDataExportAction on
 * the held module. The module is asked anew on every call, and with the module shown the result is
 * null. Nothing is produced until get() runs.
 */
package com.dradano.server.apache.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.server.dataaction.ServerDataAction;

import dagger.internal.Factory;

public final class ApacheApplicationDataModule_ProvideServerDataExportActionFactory implements Factory<ServerDataAction> {
  private final ApacheApplicationDataModule module;

  public ApacheApplicationDataModule_ProvideServerDataExportActionFactory(
      ApacheApplicationDataModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public ServerDataAction get() {
    return provideInstance(module);
  }

  @Nullable
  public static ServerDataAction provideInstance(ApacheApplicationDataModule module) {
    return proxyProvideServerDataExportAction(module);
  }

  public static ApacheApplicationDataModule_ProvideServerDataExportActionFactory create(
      ApacheApplicationDataModule module) {
    return new ApacheApplicationDataModule_ProvideServerDataExportActionFactory(module);
  }

  @Nullable
  public static ServerDataAction proxyProvideServerDataExportAction(
      ApacheApplicationDataModule instance) {
    return instance.provideServerDataExportAction();
  }
}
