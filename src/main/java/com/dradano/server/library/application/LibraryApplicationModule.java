package com.dradano.server.library.application;

import androidx.lifecycle.ViewModel;

import com.dradano.server.library.activity.external.IntentPresenter;
import com.dradano.server.library.dialog.install.DialogInstallViewModel;
import com.dradano.server.library.dialog.log.DialogLogViewModel;
import com.dradano.server.library.model.ViewModelFactory;
import com.dradano.server.library.model.manager.InstallPackageManager;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.server.api.DradanoService;
import com.dradano.server.library.server.api.DradanoServiceFactory;
import com.dradano.server.library.server.dataaction.ServerDataAction;
import com.dradano.server.library.server.dataaction.ServerDataActionBackup;
import com.dradano.server.library.server.dataaction.ServerDataActionRestore;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public abstract class LibraryApplicationModule {

    @Provides
    static IntentPresenter provideIntentPresenter(
            ServerControl serverControl,
            Preferences preferences,
            ServerPreferences serverPreferences,
            InstallPackageManager installPackageManager,
            Network network
    ) {
        return new IntentPresenter(serverControl, preferences, serverPreferences, installPackageManager, network);
    }

    @Singleton
    @Provides
    static DradanoService providesDradanoServiceApi(DradanoServiceFactory factory) {
        return factory.get();
    }

    @Singleton
    @Binds
    @Named("dataActionBackup")
    abstract ServerDataAction provideServerDataBackupAction(ServerDataActionBackup action);

    @Singleton
    @Binds
    @Named("dataActionRestore")
    abstract ServerDataAction provideServerDataRestoreAction(ServerDataActionRestore action);

    @Binds
    @IntoMap
    @ViewModelFactory.Key(DialogLogViewModel.class)
    abstract ViewModel bindDialogLogViewModel(DialogLogViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelFactory.Key(DialogInstallViewModel.class)
    abstract ViewModel bindDialogInstallViewModel(DialogInstallViewModel viewModel);
}
