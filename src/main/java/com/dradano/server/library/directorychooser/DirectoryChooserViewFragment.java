/*
 * Abstract fragment that embeds the chooser without a close button, using a view model scoped to
 * the activity. Subclasses configure that view model in setup before the chooser page is
 * requested. When the state becomes dismissed, the fragment closes its parent if the parent is a
 * dialog.
 */
package com.dradano.server.library.directorychooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.model.ViewModelProviders;
import com.dradano.server.library.service.KeyboardControl;

import javax.inject.Inject;

public abstract class DirectoryChooserViewFragment extends Fragment {

    @Inject ViewModelProviders viewModelProviders;

    private DirectoryChooserViewModel viewModel = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((LibraryApplication) getActivity().getApplication()).getComponent().inject(this);
        // The view model is scoped to the activity, so it is shared with other fragments of that
        // activity; the view's observers end with the view.
        viewModel = viewModelProviders.get(getActivity(), DirectoryChooserViewModel.class);
        // The view lifecycle owner ties page switching to this view's life; false hides the
        // chooser's close button.
        DirectoryChooserView view = new DirectoryChooserView(this::getActivity, getViewLifecycleOwner(), viewModel, new KeyboardControl(this), false);
        return view.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before requestChooser, so subclass settings are in place when the chooser page is
        // shown.
        setup(viewModel);

        viewModel.requestChooser();

        viewModel.getState().observe(getViewLifecycleOwner(), data -> {
            if (data != null && data.isDismissed()) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        // With any other parent, a dismissed state has no effect here.
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment)getParentFragment()).dismiss();
        }
    }

    protected abstract void setup(DirectoryChooserViewModel viewModel);
}
