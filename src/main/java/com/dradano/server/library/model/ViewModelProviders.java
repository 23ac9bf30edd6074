/*
 * Wraps the AndroidX lookup so view models scoped to an activity are always built through the one
 * injected ViewModelFactory.
 */
package com.dradano.server.library.model;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

public class ViewModelProviders {

    private final ViewModelFactory factory;

    @Inject
    public ViewModelProviders(ViewModelFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns the activity's existing instance of modelClass if there is one; otherwise the
     * factory creates it.
     */
    public <T extends ViewModel> T get(FragmentActivity activity, Class<T> modelClass) {
        return androidx.lifecycle.ViewModelProviders.of(activity, factory).get(modelClass);
    }

}
