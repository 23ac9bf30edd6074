/*
 * Holds the chooser's state in LiveData and is where pages and hosts change it. Each setter
 * derives a new immutable state from the current one and publishes it, so observers such as the
 * pager and the hosts see every step. The starting state has no root or path, requires a directory
 * and shows the chooser page.
 */
package com.dradano.server.library.directorychooser;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import javax.inject.Inject;

public class DirectoryChooserViewModel extends ViewModel {

    private final MutableLiveData<DirectoryChooserState> state = new MutableLiveData<>();

    @Inject
    public DirectoryChooserViewModel() {
        setState(new DirectoryChooserState(null, null, true, DirectoryChooserState.MODE_CHOOSER, null));
    }

    public MutableLiveData<DirectoryChooserState> getState() {
        return state;
    }

    DirectoryChooserState getStateValue() {
        return state.getValue();
    }

    public void setRequireDirectory(boolean requireDirectory) {
        setState(getStateValue().mutateRequireDirectory(requireDirectory));
    }

    void setFile(File file) {
        setState(getStateValue().mutateFile(file));
    }

    public void setFile(@NonNull File parent, String filename) {
        // Makes parent the new root, so the stored path is just the filename relative to it.
        setFile(new File(parent, filename), parent);
    }

    void setFile(File file, File root) {
        setState(getStateValue().mutateFile(file, root));
    }

    void setFileSelected(File file) {
        setState(getStateValue().mutateSelected(file));
    }

    void requestChooser() {
        setMode(DirectoryChooserState.MODE_CHOOSER);
    }

    void requestCreateDirectory() {
        setMode(DirectoryChooserState.MODE_CREATE_DIRECTORY);
    }

    void requestInput() {
        setMode(DirectoryChooserState.MODE_INPUT);
    }

    void onChosen() {
        setMode(DirectoryChooserState.MODE_FINISHED_CHOSEN);
    }

    boolean onBackPressed() {
        // Back on the chooser page cancels; on any other page, including after a finish, it
        // returns to the chooser. Both branches report the press as handled.
        if (getStateValue().mode == DirectoryChooserState.MODE_CHOOSER) {
            setMode(DirectoryChooserState.MODE_FINISHED_CANCELED);
            return true;
        }
        if (getStateValue().mode != DirectoryChooserState.MODE_CHOOSER) {
            requestChooser();
            return true;
        }
        return false;
    }

    private void setMode(int mode) {
        setState(getStateValue().mutateMode(mode));
    }

    private void setState(DirectoryChooserState state) {
        // setValue notifies observers synchronously and must run on the main thread, as LiveData
        // requires.
        this.state.setValue(state);
    }
}
