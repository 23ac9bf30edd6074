/*
 * Factory for the import data action. The constructor and create() only store the module. Each
 * get() goes through provideInstance to the proxy, which calls provideServerDataImportAction on
 * the held module. The module is asked anew on every call, and with the module shown the result is
 * null. Nothing is produced until get() runs.
 */
package com.dradano.server.apache.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.server.dataaction.ServerDataAction;

import dagger.internal.Factory;

public final class ApacheApplicationDataModule_ProvideServerDataImportActionFactory implements Factory<ServerDataAction> {
  private final ApacheApplicationDataModule module;

  public ApacheApplicationDataModule_ProvideServerDataImportActionFactory(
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
    return proxyProvideServerDataImportAction(module);
  }

  public static ApacheApplicationDataModule_ProvideServerDataImportActionFactory create(
      ApacheApplicationDataModule module) {
    return new ApacheApplicationDataModule_ProvideServerDataImportActionFactory(module);
  }

  @Nullable
  public static ServerDataAction proxyProvideServerDataImportAction(
      ApacheApplicationDataModule instance) {
    return instance.provideServerDataImportAction();
  }
}
