/*
 * Full-screen dialog that hosts a settings list as a child fragment in the content container,
 * under a toolbar whose back arrow dismisses it. On first creation it adds the content fragment
 * and passes its own arguments through. Subclasses can swap that fragment and react through
 * onContentFragmentCreated, which SettingsFragment calls once its view exists. When this dialog
 * closes, a target that is itself a SettingsDialogFragment forwards the event to its own content
 * fragment, so entries there can refresh.
 */
package com.dradano.server.library.activity.preferences.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;

import javax.inject.Inject;

public class SettingsDialogFragment extends AppCompatDialogFragment
{
    @Inject protected PreferenceFactory factory;

    public SettingsDialogFragment()
    {
        // Set in the constructor so the style is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_Light);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState)
    {
        // With attachToRoot true, inflate returns the container whenever it is non-null, so view
        // is the layout root only when container is null.
        final View view = inflater.inflate(R.layout.dialog_settings, container, true);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        DrawerArrowDrawable icon = new DrawerArrowDrawable(getContext());
        // Progress 1 draws the drawer icon fully turned into a back arrow.
        icon.setProgress(1);
        icon.setColor(Color.BLACK);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(v -> {
            // A click that arrives after pause is ignored rather than dismissing while the
            // fragment is not resumed.
            if (isResumed()) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog)
        {
            Window window = dialog.getWindow();
            if (null != window)
            {
                // MATCH_PARENT on both axes stretches the dialog window to the full screen. This
                // is done in onStart because the dialog and its window exist by then.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // On restore the fragment manager brings back the child itself, so adding it again would
        // stack a second content fragment.
        if (savedInstanceState == null)
        {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.content_settings, createContentFragment(getArguments()))
                    .commit();
        }
    }

    protected Fragment createContentFragment(Bundle arguments)
    {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public Fragment getContentFragment()
    {
        // Returns null until the add transaction has run, or if nothing was added.
        return getChildFragmentManager().findFragmentById(R.id.content_settings);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // A nested screen reports back to the screen that opened it, its target fragment.
        Fragment target = getTargetFragment();
        if (target instanceof SettingsDialogFragment)
        {
            ((SettingsDialogFragment) target).onDialogScreenDismissed();
        }
    }

    public void onDialogScreenDismissed()
    {
        // Notifications that arrive while this dialog is not resumed are dropped.
        if (isResumed())
        {
            Fragment fragment = getContentFragment();
            if (fragment instanceof SettingsFragment)
            {
                ((SettingsFragment) fragment).onDialogScreenDismissed();
            }
        }
    }

    protected void setupToolbar(View root, @StringRes int title)
    {
        setupToolbar(root, getContext().getString(title));
    }

    protected Toolbar setupToolbar(View root, String title)
    {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // Only the right padding is zeroed; the other sides keep their current values.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), 0,
                toolbar.getPaddingBottom());
        return toolbar;
    }

    @Override
    public void onPause()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            // The host activity rebuilds its options menu each time this dialog pauses.
            activity.invalidateOptionsMenu();
        }
        super.onPause();
    }

    /**
     * Empty hook, run by SettingsFragment from its onCreateView once the content view and its
     * preference screen exist.
     */
    protected void onContentFragmentCreated() {}
}
