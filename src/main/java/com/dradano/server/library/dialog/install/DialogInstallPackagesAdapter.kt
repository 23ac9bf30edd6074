/*
 * Binds a single installable package row: the title of the active install is shown in bold and
 * can't be clicked, and the button offers download or delete. The group adapter reuses it to
 * create and bind the child rows of each group. Downloaded and installed state is read once from
 * the install state when the adapter is built.
 */
package com.dradano.server.library.dialog.install

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dradano.server.library.R
import com.dradano.server.library.model.InstallPackage
import com.dradano.server.library.service.Utils
import com.dradano.server.library.widget.ViewListAdapter

class DialogInstallPackagesAdapter(
    context: Context,
    state: DialogInstallViewModel.InstallState,
    listener: OnItemAction<InstallPackage>
) : ViewListAdapter<InstallPackage>(listener) {

    private val iconDownload =
        VectorDrawableCompat.create(context.resources, R.drawable.ic_download, null)
    private val iconDelete =
        VectorDrawableCompat.create(context.resources, R.drawable.ic_delete, null)
    /**
     * Uses the delete icon tinted with the disabled color. mutate() makes sure the tint does not
     * carry over to other drawables loaded from the same resource.
     */
    private val iconBuiltIn =
        VectorDrawableCompat.create(context.resources, R.drawable.ic_delete, null)?.apply {
            DrawableCompat.setTint(mutate(), ContextCompat.getColor(context, R.color.disabled))
        }
    private val listDownloaded = state.packagesDownloaded?.toList()
    private val installed = state.installed

    init {
        // The list holds the installed packages in reverse order, or is empty when that array is
        // null.
        setList(ArrayList<InstallPackage>().apply {
            state.packagesInstalled?.also {
                addAll(it)
                reverse()
            }
        })
    }

    /**
     * Public so the group adapter can bind child holders that it created itself.
     */
    public override fun onBindViewHolder(
        context: Context,
        holder: ViewHolder<InstallPackage>,
        model: InstallPackage
    ) {
        val title = model.getTitle(context, true)
        // Compared with ==, so equal package objects count as the active install.
        val isActive = installed == model
        val isDownloaded = listDownloaded?.contains(model) == true
        holder
            .setTitleClickable(!isActive)
            .setTitleText(
                Utils.fromHtml(
                    if (isActive) String.format("<b>%1\$s</b>", title)
                    else title
                )
            )
            .setTitleColor(isActive)
            .setButtonVisible(true)
            .setButtonClickable(!model.isBuiltIn)
            .setButtonIcon(
                when {
                    // Built-in comes first: such a package gets the greyed icon and a button that
                    // can't be clicked, even if it is also in the downloaded list.
                    model.isBuiltIn -> iconBuiltIn
                    isDownloaded -> iconDelete
                    else -> iconDownload
                }
            )
            .setButtonTooltip(if (isDownloaded) R.string.remove_package else R.string.download_package)
    }
}
