/*
 * Shows either a list of text groups of one type or the text of a selected group, with a preloader
 * while data loads. Both loads come from TextGroupManager on a new thread after a fixed delay and
 * finish on the main thread. listMode records which side is active, and setComponentsAttached adds
 * or removes the list and content views from their containers. setVisible combines the two to
 * attach only the active side. Selecting a list item loads its content; the back button or a
 * content load error returns to the list.
 */
package com.dradano.server.library.widget.textgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradano.server.library.R;
import com.dradano.server.library.model.textgroup.TextGroup;
import com.dradano.server.library.model.textgroup.TextGroupManager;
import com.dradano.server.library.model.textgroup.TextGroupType;
import com.dradano.server.library.widget.SeparatorItemDecoration;
import com.dradano.server.library.widget.ViewListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class TextGroupView extends FrameLayout {

    private final TextGroupAdapter adapter;
    private final RecyclerView viewList;
    private final ViewGroup viewListContainer;
    private final TextView viewContent;
    private final View viewContentContainer;
    private final ViewGroup viewContentContainerContainer;
    private final Button buttonBack;
    private final View viewPreloader;
    private final TextGroupManager textGroupManager;
    private final TextGroupType type;

    /**
     * True while the list is the side to show. It is set before a load finishes, so setVisible
     * during a load already picks the side being loaded.
     */
    private boolean listMode = true;

    public TextGroupView(Context context, @NonNull TextGroupManager textGroupManager,
            TextGroupType type, CharSequence title) {

        super(context);
        inflate(context, R.layout.view_text_groups, this);

        viewList = findViewById(R.id.list_text_groups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        TextView viewSummary = findViewById(R.id.list_summary);
        viewListContainer = findViewById(R.id.list_container);
        viewContent = findViewById(R.id.text_group_content);
        viewContentContainer = findViewById(R.id.text_group_content_container);
        viewContentContainerContainer = findViewById(R.id.text_group_content_container_container);
        buttonBack = findViewById(R.id.button_back);
        viewPreloader = findViewById(R.id.preloader_container);

        viewContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Going back reuses the list already loaded rather than fetching it again.
        buttonBack.setOnClickListener(v -> {
            listMode = true;
            setComponentsAttached(true, false);
            viewListContainer.setVisibility(VISIBLE);
            buttonBack.setVisibility(GONE);
            viewContentContainer.setVisibility(GONE);
        });

        viewList.addItemDecoration(new SeparatorItemDecoration(context));
        layoutManager.setAutoMeasureEnabled(false);
        viewList.setLayoutManager(layoutManager);
        adapter = new TextGroupAdapter(new ViewListAdapter.OnItemAction<TextGroup>() {

            @Override
            public void onItemSelected(TextGroup item) {
                showContent(item);
            }

            @Override
            public void onItemButtonClicked(TextGroup item) {
            }

        });
        viewList.setAdapter(adapter);

        this.textGroupManager = textGroupManager;
        this.type = type;
        viewSummary.setText(title);
        // The summary line is hidden when no title is given.
        viewSummary.setVisibility(title == null ? GONE : VISIBLE);

        showList();
    }

    /**
     * Hidden means both sides are detached; visible attaches only the active side. For example,
     * visible with listMode false gives (false, true).
     */
    public void setVisible(boolean visible) {
        setComponentsAttached(visible && listMode, visible && !listMode);
    }

    /**
     * addView throws IllegalStateException when the view already has a parent, so a repeated
     * attach is caught and has no effect.
     */
    private void setComponentsAttached(boolean list, boolean content) {
        try {
            if (list) {
                viewListContainer.addView(viewList);
                viewList.requestFocus();
            } else {
                viewListContainer.removeView(viewList);
            }
        } catch (IllegalStateException e) {
        }
        try {
            if (content) {
                viewContentContainerContainer.addView(viewContentContainer);
            } else {
                viewContentContainerContainer.removeView(viewContentContainer);
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * The subscription is not kept, hence the suppressed CheckResult warning. On error only the
     * preloader is hidden, so the list container stays gone.
     */
    @SuppressLint("CheckResult")
    private void showList() {
        setPreloaderVisible(true);
        listMode = true;
        textGroupManager.getGroups(type)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    setPreloaderVisible(false);
                    viewListContainer.setVisibility(VISIBLE);
                    setComponentsAttached(true, false);
                    adapter.setList(list);
                }, error -> setPreloaderVisible(false));
    }

    /**
     * listMode turns false before loading starts. If fetching the text fails, showList reloads the
     * list and switches back to list mode.
     */
    @SuppressLint("CheckResult")
    private void showContent(TextGroup group) {
        setPreloaderVisible(true);
        listMode = false;
        textGroupManager.getText(group)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    setPreloaderVisible(false);
                    setComponentsAttached(false, true);
                    viewContentContainer.setVisibility(VISIBLE);
                    buttonBack.setVisibility(VISIBLE);
                    viewContent.setText(content);
                    viewContent.requestFocus();
                }, error -> showList());
    }

    private void setPreloaderVisible(boolean visible) {
        // Both sides are detached first. When the preloader is hidden, the success callbacks
        // attach the side they need.
        setComponentsAttached(false, false);
        if (visible) {
            viewListContainer.setVisibility(GONE);
            viewContentContainer.setVisibility(GONE);
            buttonBack.setVisibility(GONE);
        }
        viewPreloader.setVisibility(visible ? VISIBLE : GONE);
    }

}
