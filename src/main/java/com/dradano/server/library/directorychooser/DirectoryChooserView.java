/*
 * Pager that shows the chooser's three pages and follows the view model's state, turning to the
 * page whose index matches the state's mode; finished modes leave the current page unchanged.
 */
package com.dradano.server.library.directorychooser;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.dradano.server.library.service.KeyboardControl;
import com.dradano.server.library.widget.pager.Pager;

import javax.inject.Provider;

public class DirectoryChooserView extends Pager {

    public DirectoryChooserView(
            Provider<Activity> activity,
            LifecycleOwner owner,
            DirectoryChooserViewModel viewModel,
            KeyboardControl keyboardControl,
            boolean showCloseButton) {
        super(activity, owner, new Config(false, false));

        Activity activityCurrent = activity.get();
        add(new PageChooser(activityCurrent, viewModel, keyboardControl, showCloseButton));
        add(new PageCreate(activityCurrent, viewModel));
        add(new PageInput(activityCurrent, viewModel));

        // Clears any separate selection left in the shared view model, so getSelected falls back
        // to the path.
        viewModel.setFileSelected(null);

        viewModel.getState().observe(owner, data -> {
            if (data == null) {
                return;
            }

            Integer page = data.getPage();
            // The page is set only when the index actually differs.
            if (page != null && getCurrentItem() != page) {
                setCurrentItem(page);
            }
        });
    }
}
