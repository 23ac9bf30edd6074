package com.dradano.server.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModel;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.application.LibraryApplicationComponent;
import com.dradano.server.library.model.ViewModelProviders;

import javax.inject.Inject;

/**
 * Base of the dialogs shown through Dialogs: injected when attached, it leaves the Dialogs
 * container when destroyed and passes the back key to onBackPressed first.
 */
public abstract class DialogView extends AppCompatDialogFragment {

    /**
     * Filled in onAttach. getViewModel and onDestroy use them, so neither may run before attach.
     */
    @Inject ViewModelProviders viewModelProviders;
    @Inject Dialogs dialogs;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The subclass hook runs first; only when it returns false does the dialog cancel
                // as usual.
                if (!DialogView.this.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Leaves the Dialogs container before the fragment is torn down.
        dialogs.onDestroy(this);
        super.onDestroy();
    }

    protected LibraryApplicationComponent getComponent() {
        // Null while the component is not built yet. Throws when getContext() is null, as when
        // detached.
        return LibraryApplication.getComponent(getContext());
    }

    protected <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return viewModelProviders.get(getActivity(), modelClass);
    }

    /**
     * Returns true when the back key was handled; false lets the dialog cancel as usual.
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected void setTitle(CharSequence title) {
        // requireDialog throws before onCreateDialog has run. DialogFragment creates the dialog
        // before onCreateView, so a call from there works.
        requireDialog().setTitle(title);
    }
}
