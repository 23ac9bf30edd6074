/*
 * Shows the server installation dialog: a list of installable packages with details of the current
 * installation, or a message panel while the view model runs an operation. Two LiveData streams of
 * DialogInstallViewModel drive it. installedState only recomputes whether the dialog may be
 * cancelled. operation goes through update(), which either shows the message panel or, once the
 * operation has finished, dismisses the dialog, shows the list or asks for a reload. List actions
 * and the panel's OK button call back into the view model, and their results return through the
 * same operation stream. Scroll position and expanded groups are kept in fields, so the list keeps
 * them when it is rebuilt after a message.
 */
package com.dradano.server.library.dialog.install

import android.content.DialogInterface
import android.os.Bundle
import android.text.format.Formatter
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradano.server.library.R
import com.dradano.server.library.dialog.DialogArguments
import com.dradano.server.library.dialog.DialogView
import com.dradano.server.library.dialog.install.DialogInstallViewModel.InstallState
import com.dradano.server.library.dialog.install.DialogInstallViewModel.Operation
import com.dradano.server.library.model.InstallPackage
import com.dradano.server.library.model.InstallPackageGroup
import com.dradano.server.library.service.Utils
import com.dradano.server.library.widget.SeparatorItemDecoration
import com.dradano.server.library.widget.ViewListAdapter

internal class DialogInstall: DialogView() {

    private lateinit var viewModel: DialogInstallViewModel
    /**
     * Optional callback read from the arguments; onDismiss runs it only when the dialog is
     * cancelable at that moment.
     */
    private var runOnComplete: Runnable? = null
    /**
     * The same list instance is handed to every adapter built in showList, so groups expanded
     * before a message panel stay expanded when the list is rebuilt.
     */
    private val expanded: MutableList<InstallPackageGroup> = mutableListOf()
    /**
     * Scroll position that setMessage saves just before it hides the list, and that showList
     * applies again at its end.
     */
    private var scroll: IntArray = Utils.getRecyclerScroll(null)

    private lateinit var viewText: TextView
    private lateinit var viewTextContainer: View
    private lateinit var viewList: RecyclerView
    private lateinit var viewPreloaderButton: View
    private lateinit var viewPreloaderContainer: View
    private lateinit var viewPreloaderLabel: TextView
    private lateinit var viewPreloader: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_install, container, false)
        runOnComplete = Arguments(arguments).runOnComplete
        viewModel = getViewModel(DialogInstallViewModel::class.java)

        viewList = view.findViewById(R.id.list)
        viewText = view.findViewById(R.id.title)
        viewPreloader = view.findViewById(R.id.preloader)
        viewPreloaderLabel = view.findViewById(R.id.preloader_label)
        viewPreloaderContainer = view.findViewById(R.id.preloader_container)
        viewPreloaderButton = view.findViewById(R.id.preloader_button_ok)
        viewTextContainer = view.findViewById(R.id.title_container)

        viewList.layoutManager = LinearLayoutManager(view.context)
        viewList.addItemDecoration(SeparatorItemDecoration(view.context))
        viewPreloaderLabel.movementMethod = ScrollingMovementMethod()

        // installedState only affects whether the dialog can be cancelled; the list itself is
        // drawn from operation results.
        viewModel.installedState.observe(this, object : Observer<InstallState> {
            override fun onChanged(state: InstallState?) {
                updateCancelable()
            }
        })
        viewModel.operation.observe(this, object : Observer<Operation<*>?> {
            override fun onChanged(operation: Operation<*>?) {
                update(operation)
            }
        })

        return view
    }

    /**
     * Cancelable only when an installation exists and no operation is running. For example, an
     * installed build with a null operation gives true, while having no installation gives false
     * even when idle.
     */
    override fun isCancelable(): Boolean {
        val operation = viewModel.operation.value
        val installState = viewModel.installedState.value
        return installState?.installed !== null && (
                operation === null || !operation.isInProgress
                )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // update() returns true only while an operation runs or shows a message; otherwise a fresh
        // list load is started, so no reload runs over an in-progress operation after recreation.
        if (!update(viewModel.operation.value)) {
           viewModel.loadList()
        }
    }

    private fun updateCancelable() {
        // Pushes the value computed by the isCancelable override into the property setter, so the
        // dialog's cancel behaviour follows the view model state.
        isCancelable = isCancelable
    }

    /**
     * Returns true while the panel shows a running operation or a message. Returns false when
     * there is no operation or when a finished one has been handled here.
     */
    private fun update(operation: Operation<*>?): Boolean {
        updateCancelable()

        if (operation === null) {
            return false
        }

        if (operation.isInProgress || operation.message !== null) {
            setMessage(operation)
            return true
        }

        // The message is null at this point, so this call only hides the panel before the result
        // is handled.
        setMessage(operation)
        val result = operation.result
        // An installation result closes the dialog and an InstallState result redraws the list.
        // Any other finished result starts a fresh list load, whose result comes back through the
        // operation observer.
        if (operation.isResultOfInstallation) {
            dismiss()
        } else if (result is InstallState) {
            showList(result)
        } else {
            viewModel.loadList()
        }

        return false
    }

    /**
     * When the dialog may not be cancelled, back closes the hosting activity and reports the event
     * as handled.
     */
    override fun onBackPressed(): Boolean {
        if (isCancelable) {
            return super.onBackPressed()
        }

        activity?.finish()
        return true
    }

    private fun showList(state: InstallState) {
        val context = this.context ?: return

        // The header is built as HTML: an optional block on the current installation (build title,
        // size, files directory path), followed by the selection prompt and the download help.
        val builder = StringBuilder()
        if (state.installed !== null) {
            builder.append(
                String.format(
                    "<b>%1\$s</b><br /><small>%2\$s: %3\$s<br />%4\$s: %5\$s<br />%6\$s: %7\$s</small><br /><br />",
                    context.getString(R.string.current_installation_information),
                    context.getString(R.string.server_build),
                    state.installed.getTitle(context, true),
                    context.getString(R.string.size),
                    Formatter.formatShortFileSize(context, state.installedFileSize),
                    context.getString(R.string.path),
                    context.filesDir.absolutePath
                )
            )
        }
        builder.append(
            String.format(
                "<b>%1\$s</b><br /><small>%2\$s</small>",
                context.getString(
                    R.string.select_package_to_install,
                    context.getString(R.string.title_server)
                ),
                context.getString(R.string.installation_download_help)
            )
        )

        viewText.visibility = View.VISIBLE
        viewText.text = Utils.fromHtml(builder.toString())
        viewTextContainer.visibility = View.VISIBLE

        viewList.visibility = View.VISIBLE
        // Selecting a row installs that package; the row's button asks the view model to download
        // or remove it.
        val action = object : ViewListAdapter.OnItemAction<InstallPackage> {
            override fun onItemSelected(record: InstallPackage) {
                viewModel.install(record)
            }

            override fun onItemButtonClicked(record: InstallPackage) {
                viewModel.downloadOrRemove(record)
            }
        }

        viewList.adapter = DialogInstallPackageGroupsAdapter(context, state, expanded, action)

        // Applied after the new adapter is set, so the saved position refers to the rebuilt rows.
        Utils.setRecyclerScroll(viewList, scroll)
    }

    private fun setMessage(operation: Operation<*>) {
        val message = operation.message
        if (message === null) {
            viewPreloaderContainer.visibility = View.GONE
            return
        }

        // Scroll is saved only while the list is still shown, because once the list is hidden a
        // later message would otherwise overwrite the saved position.
        if (viewList.visibility == View.VISIBLE) {
            scroll = Utils.getRecyclerScroll(viewList)
        }

        viewPreloaderContainer.visibility = View.VISIBLE
        // A preloader message shows the spinner and no button. Any other message hides the spinner
        // and shows the OK button, which reloads the list.
        viewPreloader.visibility = if (message.preloader) View.VISIBLE else View.GONE

        viewList.visibility = View.GONE
        viewText.visibility = View.GONE
        viewTextContainer.visibility = View.GONE

        viewPreloaderLabel.text = Utils.fromHtml(message.message)
        viewPreloaderButton.visibility =
            if (message.preloader) View.GONE else View.VISIBLE
        viewPreloaderButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.loadList()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The completion callback fires only when the dismissal happens with an installation
        // present and nothing running.
        if (isCancelable) {
            runOnComplete?.run()
        }

        super.onDismiss(dialog)
    }

    /**
     * Carries the completion callback. The Bundle constructor and toBundle both use the
     * "runOnComplete" key through getCached and setCached, so the two keys must stay the same.
     */
    class Arguments: DialogArguments {

        internal val runOnComplete: Runnable?

        constructor(runOnComplete: Runnable?) {
            this.runOnComplete = runOnComplete
        }

        constructor(arguments: Bundle?) {
            runOnComplete = getCached(arguments, "runOnComplete") as Runnable?
        }

        override fun toBundle(bundle: Bundle) {
            setCached(bundle, "runOnComplete", runOnComplete)
        }
    }
}
