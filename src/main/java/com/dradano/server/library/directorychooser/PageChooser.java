/*
 * First chooser page: it lists entries for the current state, shows the selected path, and offers
 * buttons to choose, create a directory, enter a path or close. Each time the page becomes current
 * it loads the list asynchronously through the adapter, then sets the choose and create buttons
 * and any warning from the loaded data. Clicking an entry updates the view model's path and
 * reloads at once; the buttons only change the mode, and the pager switches pages in response.
 */
package com.dradano.server.library.directorychooser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradano.server.library.R;
import com.dradano.server.library.service.EventMessage;
import com.dradano.server.library.service.KeyboardControl;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.widget.MessageView;
import com.dradano.server.library.widget.SeparatorItemDecoration;
import com.dradano.server.library.widget.ViewListAdapter;
import com.dradano.server.library.widget.pager.PagerPage;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.File;

class PageChooser implements PagerPage {

    private final PageChooserAdapter adapter;
    private final RecyclerView listView;
    private final ViewGroup layout;
    private final DirectoryChooserViewModel viewModel;
    private final KeyboardControl keyboardControl;
    private final TextView viewError;
    private final TextView viewTitle;
    private final MessageView viewMessage;
    private final View buttonChoose;
    private final View buttonCreateDirectory;
    /**
     * Subscription of the running load; null before the first load and disposed when a new load
     * starts or the page goes inactive.
     */
    private Disposable loading;

    @SuppressLint("InflateParams")
    PageChooser(
            Context context,
            DirectoryChooserViewModel viewModel,
            KeyboardControl keyboardControl,
            boolean showCloseButton) {

        this.keyboardControl = keyboardControl;
        this.viewModel = viewModel;

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (ViewGroup) inflater.inflate(R.layout.dialog_directory_chooser_page_choose, null, false);

        listView = layout.findViewById(R.id.list);
        adapter = new PageChooserAdapter(context, new ViewListAdapter.OnItemAction<PageChooserRecord>() {
            @Override
            public void onItemSelected(PageChooserRecord data) {
                DirectoryChooserState state = viewModel.getStateValue();
                // With files allowed, clicking a directory keeps the current filename inside it:
                // file notes.txt and a click on /x give /x/notes.txt. Otherwise the entry's own
                // file is used. setFile throws if the result lies outside the state's root.
                viewModel.setFile(!state.requireDirectory && !data.file.isFile()
                        ? new File(data.file, state.getFilename()) : data.file);
                // Reloads directly, since the page stays current and no page change would trigger
                // a load.
                onPageMadeCurrent();
            }

            @Override
            public void onItemButtonClicked(PageChooserRecord data) {
                // NOTE do nothing
            }
        });

        viewError = layout.findViewById(R.id.error);
        viewMessage = layout.findViewById(R.id.message);

        viewTitle = layout.findViewById(R.id.title);
        buttonChoose = layout.findViewById(R.id.button_choose);
        buttonCreateDirectory = layout.findViewById(R.id.button_create_directory);
        // These buttons only change the mode; DirectoryChooserView's observer turns to the
        // matching page.
        buttonCreateDirectory.setOnClickListener(v -> viewModel.requestCreateDirectory());
        layout.findViewById(R.id.button_enter_directory).setOnClickListener(v -> viewModel.requestInput());
        buttonChoose.setOnClickListener(v -> viewModel.onChosen());
        setupButtonClose(layout.findViewById(R.id.dialog_button_close), showCloseButton);

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new SeparatorItemDecoration(context));
    }

    private void setupButtonClose(View closeButton, boolean show) {
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // Acts like back, so on this page it moves the view model to the canceled mode, which the
        // hosts treat as dismissal.
        closeButton.setOnClickListener(v -> viewModel.onBackPressed());
    }

    @Override
    public ViewGroup getView() {
        return layout;
    }

    @Override
    public LiveData<CharSequence> getTitle() {
        // This page supplies no title.
        return null;
    }

    private void showLoading(boolean loading) {
        // The title is hidden while loading, and any earlier error is hidden in both cases.
        viewTitle.setVisibility(loading ? View.GONE : View.VISIBLE);

        viewError.setVisibility(View.GONE);
        if (loading) {
            viewMessage.show(viewMessage.getContext().getString(R.string.loading_files), true);
        } else {
            viewMessage.hide();
        }
    }

    private void showError(String error) {
        // Ends loading first, which also clears the old error, then shows the new text.
        showLoading(false);

        viewError.setVisibility(View.VISIBLE);
        viewError.setText(error);
    }

    @Override
    public void onPageMadeCurrent() {
        DirectoryChooserState state = viewModel.getStateValue();

        showLoading(true);
        keyboardControl.hide();
        // Focus goes to the choose button while the keyboard is hidden.
        buttonChoose.requestFocus();

        // The state is captured before loading, so the callback shows the state at request time;
        // a load still running for an earlier state is dropped, so it cannot overwrite this one.
        if (loading != null) {
            loading.dispose();
        }
        loading = adapter.load(state).subscribeWith(new DisposableSingleObserver<PageChooserAdapter.PageChooserAdapterData>() {
            @Override
            public void onSuccess(PageChooserAdapter.PageChooserAdapterData data) {
                showLoading(false);

                adapter.setData(data);

                // getFilename is null only when root and path are both null; the button and title
                // then keep their earlier values.
                if (state.getFilename() != null) {
                    // Enabled only if the path exists as the required kind: an existing directory
                    // when a directory is required, otherwise an existing regular file.
                    buttonChoose.setEnabled(state.requireDirectory ? state.isDirectory() : state.isFile());
                    // The path is HTML-escaped, so characters such as < or & in a name show as
                    // text in the formatted title.
                    viewTitle.setText(Utils.fromHtml(String.format("%1$s<br /><b>%2$s</b>",
                            viewTitle.getContext().getString(R.string.selected_path),
                            TextUtils.htmlEncode(state.getFullPath()))));
                }

                // Warns only when a directory is required and the loaded data has a parent that
                // cannot be written; showError also brings the title back.
                if (state.requireDirectory && data.parent != null && !data.canWriteToParent) {
                    showError(EventMessage.warning(viewMessage.getContext(), R.string.warning_selected_directory_not_writable));
                }
                // Creating a directory is allowed only where the parent can be written.
                buttonCreateDirectory.setEnabled(data.canWriteToParent);
            }

            @Override
            public void onError(Throwable th) {
                // The adapter's data is left as it was; only the error text changes.
                showError(EventMessage.error(viewMessage.getContext(), R.string.error_loading_files));
            }
        });

        // Nested scrolling is on only while this page is current and is switched off in
        // onPageMadeInactive.
        listView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onPageMadeInactive() {
        listView.setNestedScrollingEnabled(false);
        // The page loads again when it is made current.
        if (loading != null) {
            loading.dispose();
        }
    }

    /**
     * Page animations need no handling on this page.
     */
    @Override
    public void onPageChangeAnimation(boolean current, boolean animating) {
    }
}
