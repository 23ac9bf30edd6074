/*
 * Lists a directory's entries for the chooser dialog on a background thread, then turns each one
 * into a row with a title and an icon. load(state) runs the private load on a new thread and
 * delivers a PageChooserAdapterData on the main thread. The caller then hands that data to
 * setData, which keeps the go-up record so onBindViewHolder can spot it by identity. A
 * synchronized map remembers which child to show for directories whose listing comes back empty,
 * so the user can still go back down through parents that cannot be listed.
 */
package com.dradano.server.library.directorychooser;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.widget.ViewListAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageChooserAdapter extends ViewListAdapter<PageChooserRecord>
{
    private final VectorDrawableCompat iconFolder;
    private final VectorDrawableCompat iconFolderLocked;
    private final VectorDrawableCompat iconLocked;
    private final VectorDrawableCompat iconUp;
    /**
     * Keys are absolute paths, or null for a directory that has no parent. It is synchronized
     * because every call to load runs on its own new thread, and each call may write to the map.
     */
    private final Map<String, File[]> cache = Collections.synchronizedMap(new HashMap<>());
    private final String textGoUp;
    /**
     * Set only by setData. onBindViewHolder compares against it by reference, so it must be the
     * very instance stored in the current list.
     */
    private PageChooserRecord modelGoUp = null;

    PageChooserAdapter(Context context, OnItemAction<PageChooserRecord> itemAction)
    {
        super(itemAction);
        iconFolder = createIcon(context, R.drawable.ic_folder);
        iconFolderLocked = createIcon(context, R.drawable.ic_folder_lock);
        iconLocked = createIcon(context, R.drawable.ic_lock);
        iconUp = createIcon(context, R.drawable.ic_up);
        textGoUp = context.getString(R.string.go_up).toUpperCase();
    }

    /**
     * mutate() gives this copy its own state, so setBounds does not resize other users of the same
     * drawable. If creation fails, the icon field stays null.
     */
    private VectorDrawableCompat createIcon(Context context, @DrawableRes int iconResource) {
        VectorDrawableCompat icon = VectorDrawableCompat.create(
            context.getResources(),
            iconResource,
            null
        );
        if (icon != null) {
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.size_icon_small);
            icon.mutate().setBounds(0, 0, iconSize, iconSize);
        }
        return icon;
    }

    /**
     * When requireDirectory is false, files are listed as well as directories. The go-up row is
     * shown only when the state reports the directory as a child. Results arrive on the main
     * thread so the subscriber can touch views.
     */
    Single<PageChooserAdapterData> load(DirectoryChooserState state)
    {
        final File directory = state.getDirectory();
        return Single.<PageChooserAdapterData>create(e -> e.onSuccess(load(
            directory,
            state.getSelected(),
            !state.requireDirectory,
            state.isChild(directory)
        ))).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    private PageChooserAdapterData load(
        File directory,
        File currentFile,
        boolean addFiles,
        boolean displayGoUp
    )
    {
        List<File> listFiles = new ArrayList<>();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Seeds the cache so that if the storage root's parent lists nothing, that parent still
        // shows the storage directory.
        if (externalStorageDirectory != null) {
            cache.put(externalStorageDirectory.getParent(), new File [] { externalStorageDirectory});
        }
        File [] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            Collections.addAll(listFiles, files);
        }
        File fileGoUp = directory == null ? null : directory.getParentFile();
        // The cache is a fallback only when the real listing is empty. For example, if /storage
        // lists nothing but was cached with [/storage/emulated/0], that child is shown.
        if (
            listFiles.isEmpty() &&
            cache.containsKey(directory == null ? null : directory.getAbsolutePath())
        ) {
            File [] cachedFiles = cache.get(directory == null ? null : directory.getAbsolutePath());
            if (cachedFiles != null) {
                Collections.addAll(listFiles, cachedFiles);
            }
        }
        // Parents that cannot be listed remember the visited child so going up still shows it
        if (directory != null && (fileGoUp == null || fileGoUp.listFiles() == null)) {
            // A null key is used when the directory has no parent; HashMap accepts a single null
            // key.
            cache.put(fileGoUp == null ? null : fileGoUp.getAbsolutePath(), new File [] {directory});
        }

        List<PageChooserRecord> list = new ArrayList<>();
        PageChooserRecord modelGoUp = null;
        // Passing writable=true skips the write check on the parent for this row.
        if (displayGoUp && fileGoUp != null) {
            modelGoUp = new PageChooserRecord(
                    fileGoUp,
                    Utils.fromHtml(String.format("<b>.. (%1$s)</b>", textGoUp)),
                    true
            );
            list.add(modelGoUp);
        }
        // Sorting once and then making two passes keeps directories ahead of files, each group in
        // comparator order.
        Collections.sort(listFiles, Utils.COMPARATOR_FILE);
        for (File file: listFiles) {
            // Entries for which both isDirectory and isFile are false are left out.
            if (file.isDirectory()) {
                list.add(createModel(file, currentFile));
            }
        }
        if (addFiles) {
            for (File file: listFiles) {
                if (file.isFile()) {
                    list.add(createModel(file, currentFile));
                }
            }
        }
        return new PageChooserAdapterData(list, modelGoUp, directory);
    }

    public void setData(PageChooserAdapterData dataChooser) {
        // Assigned before setList so that any binding triggered by the new list already sees the
        // matching go-up record.
        modelGoUp = dataChooser.modelGoUp;
        super.setList(dataChooser.list);
    }

    /**
     * Names are HTML-escaped so characters such as < and & show as written. For a selected file
     * named a&b, the title becomes <b><small>a&amp;b</small></b>.
     */
    private PageChooserRecord createModel(File file, File currentFile) {
        String html;
        if (file.isFile()) {
            html = String.format("<small>%1$s</small>", TextUtils.htmlEncode(file.getName()));
        } else {
            html = TextUtils.htmlEncode(file.getName());
        }
        if (file.equals(currentFile)) {
            html = String.format("<b>%1$s</b>", html);
        }
        return new PageChooserRecord(file, Utils.fromHtml(html));
    }

    @Override
    protected void onBindViewHolder(Context context, ViewHolder holder, PageChooserRecord model) {
        VectorDrawableCompat icon = null;
        // Checked by identity first, so the go-up row gets the up icon even though it is also a
        // directory. A writable plain file gets no icon.
        if (modelGoUp == model) {
            icon = iconUp;
        } else if (model.file.isDirectory()) {
            icon = model.writable ? iconFolder : iconFolderLocked;
        } else if (!model.writable) {
            icon = iconLocked;
        }
        holder.setTitleText(model.title).setTitleIcon(icon);
    }

    public static class PageChooserAdapterData
    {
        /**
         * Computed in the constructor, which runs inside the background load, so the write check
         * stays off the main thread.
         */
        final boolean canWriteToParent;
        private final List<PageChooserRecord> list;
        private final PageChooserRecord modelGoUp;
        public final File parent;

        private PageChooserAdapterData(List<PageChooserRecord> list, PageChooserRecord modelGoUp, File parent)
        {
            this.list = list;
            this.modelGoUp = modelGoUp;
            this.parent = parent;
            this.canWriteToParent = Utils.canWriteToDirectory(parent);
        }
    }
}
