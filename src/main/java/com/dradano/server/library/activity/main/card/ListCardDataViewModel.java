package com.dradano.server.library.activity.main.card;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dradano.server.library.dialog.log.DialogLogViewModel;
import com.dradano.server.library.model.log.LogState;
import com.dradano.server.library.server.ServerFilesystem;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Data of the main screen's cards: the server directories and the state of the log.
 */
@Singleton
public class ListCardDataViewModel extends ViewModel {

    /**
     * Created by injection as a process-wide singleton rather than through a ViewModelProvider, so
     * it outlives every screen that observes it.
     */
    public final LiveData<List<ServerFilesystem.DirectoryInfo>> directories;
    public final LiveData<LogState> logState;

    @Inject
    public ListCardDataViewModel(ServerFilesystem filesystem, DialogLogViewModel log) {
        // The list follows the root, so a newly chosen root lists its own directories.
        directories = Transformations.map(filesystem.getRoot(), filesystem::getDirectoriesInfoForCard);
        // Taken from the log dialog's model rather than built here.
        logState = log.logState();
    }
}
