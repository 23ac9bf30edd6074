/*
 * Supplies the two named data actions, export and import, that the library graph asks for. The
 * Apache variant provides neither, so both methods return null and are marked nullable so the
 * graph accepts that value.
 */
package com.dradano.server.apache.application;

import androidx.annotation.Nullable;

import com.dradano.server.library.server.dataaction.ServerDataAction;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class ApacheApplicationDataModule {

    public ApacheApplicationDataModule() { }

    @Nullable
    @Singleton
    @Provides
    @Named("dataActionExport")
    ServerDataAction provideServerDataExportAction() {
        return null;
    }

    @Nullable
    @Singleton
    @Provides
    @Named("dataActionImport")
    ServerDataAction provideServerDataImportAction() {
        return null;
    }
}
