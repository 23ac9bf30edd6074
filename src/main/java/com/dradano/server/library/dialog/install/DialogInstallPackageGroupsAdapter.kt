/*
 * Shows the installable packages grouped by version as an expandable list, where each group row
 * holds its package rows as child views. Per-package binding is handed to a shared
 * DialogInstallPackagesAdapter, and child holders are cached per group so rebinding reuses the
 * same views. Which groups are open is kept in a caller-owned list that binding reads and that row
 * clicks change. The summary line counts only packages that are downloaded or built in.
 */
package com.dradano.server.library.dialog.install

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dradano.server.library.R
import com.dradano.server.library.model.InstallPackage
import com.dradano.server.library.model.InstallPackageGroup
import com.dradano.server.library.service.Utils
import com.dradano.server.library.widget.ViewListAdapter

/**
 * The expanded list is changed in place by setExpanded, so the caller holding it sees the current
 * set of open groups.
 */
class DialogInstallPackageGroupsAdapter(
    context: Context,
    state: DialogInstallViewModel.InstallState,
    private val expanded: MutableList<InstallPackageGroup>,
    listener: OnItemAction<InstallPackage>
) : ViewListAdapter<InstallPackageGroup>(null) {

    /**
     * A separate instance is made for each holder, because the toggle must act on the holder that
     * was clicked. setHolder must run before any click; until then holder is null and setExpanded
     * does nothing.
     */
    class Listener(private val adapter: DialogInstallPackageGroupsAdapter) : OnItemAction<InstallPackageGroup> {
        private var holder: ViewHolder<InstallPackageGroup>? = null

        fun setHolder(holder: ViewHolder<InstallPackageGroup>) {
            this.holder = holder
        }

        override fun onItemSelected(record: InstallPackageGroup) {
            // Flips the state read from the shared expanded list, not from the record passed in.
            adapter.setExpanded(holder, !adapter.isExpanded(holder))
        }

        override fun onItemButtonClicked(record: InstallPackageGroup) {
            // The arrow button toggles the group the same way a tap on the row does.
            onItemSelected(record)
        }
    }

    // Child view holders are created once per group and reused on every bind
    private val children: MutableMap<InstallPackageGroup, Array<ViewHolder<InstallPackage>>> = mutableMapOf()
    /**
     * One child adapter creates and binds the package rows of every group; the package listener
     * given to this class goes to it.
     */
    private val childrenAdapter: DialogInstallPackagesAdapter =
        DialogInstallPackagesAdapter(context, state, listener)
    /**
     * Snapshot taken when the adapter is built; a null downloaded array counts as none downloaded.
     */
    private val downloaded: List<InstallPackage> = state.packagesDownloaded?.toList().orEmpty()

    init {
        setList(state.packageGroups ?: emptyArray())
        children.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<InstallPackageGroup> {
        val listener = Listener(this)
        val holder = ViewHolder<InstallPackageGroup>(parent, listener, R.layout.view_list_item_group)
        listener.setHolder(holder)
        return holder
    }

    @Suppress("DEPRECATION")
    override fun onBindViewHolder(
        context: Context,
        holder: ViewHolder<InstallPackageGroup>,
        model: InstallPackageGroup
    ) {
        // For a group of 3 packages where two are downloaded with sizes 10 and 20, count is 2 and
        // size is 30, so the summary shows "2 (<formatted 30>)". If size stays 0, the parentheses
        // are left out.
        var size = 0L
        var count = 0
        model.list.forEach {
            if (downloaded.contains(it) || it.isBuiltIn) {
                count++
                size += it.size
            }
        }
        holder
            .setChildren(getViews(context, holder.childrenContainer, model))
            .setButtonVisible(true)
            .setTitleColor(model.installed)
            .setTitleText(Utils.fromHtml(
                context.getString(R.string.install_package_group_title,
                    context.getString(R.string.title_server),
                    "${model.version.major}.${model.version.minor}",
                    context.getString(
                        R.string.install_package_group_summary,
                        model.list.size.toString(),
                        count.toString() + if (size > 0L) {
                            " (${Utils.formatSize(context, size)})"
                        } else ""
                    )
                )
            ))
        // A recycled holder may have held another group, so the stored open or closed state is
        // applied again after every bind.
        setExpanded(holder, isExpanded(holder))
    }

    private fun getViews(context: Context, container: ViewGroup, group: InstallPackageGroup): Array<View> {
        // The first bind of a group creates one child holder per package, and later binds reuse
        // that array. The cache is keyed by group equality.
        val holders = children.getOrPut(group) {
            Array(group.list.size) { childrenAdapter.createViewHolder(container, 0) }
        }
        return Array(group.list.size) {
            val holder = holders[it]
            childrenAdapter.onBindViewHolder(context, holder, holder.setModel(group.list[it]))
            holder.itemView
        }
    }

    /**
     * A holder with no model counts as collapsed.
     */
    private fun isExpanded(holder: ViewHolder<InstallPackageGroup>?) =
        holder?.model != null && expanded.contains(holder.model)

    private fun setExpanded(holder: ViewHolder<InstallPackageGroup>?, expanded: Boolean) {
        holder?.also {
            val model = holder.model
            val context = holder.itemView.context
            holder.childrenContainer.let {
                it.visibility = View.VISIBLE
                // The child at index 0 keeps its visibility; only children from index 1 on are
                // shown or hidden.
                for (i in 1 until it.childCount) {
                    it.getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
                }
            }
            holder
                .setButtonClickable(false)
                .setButtonIcon(
                    VectorDrawableCompat.create(
                        context.resources,
                        if (expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down,
                        context.theme
                    )
                )
            // The contains check keeps duplicates out of the expanded list, and remove drops the
            // group when it closes.
            model?.apply {
                if (expanded) {
                    if (!this@DialogInstallPackageGroupsAdapter.expanded.contains(this)) {
                        this@DialogInstallPackageGroupsAdapter.expanded.add(this)
                    }
                } else {
                    this@DialogInstallPackageGroupsAdapter.expanded.remove(this)
                }
            }
        }
    }
}
