/*
 * Shared controller that shows one app dialog at a time inside the fragment registered by onStart.
 * show removes any fragment already under the same tag, then builds the requested DialogView
 * through its first constructor. It attaches the Bundle arguments and commits everything in one
 * transaction. DialogContainer keeps that instance so onDestroy can later hide the keyboard and
 * dismiss it. Calls made between onStop and the next onStart find no fragment and show nothing.
 */
package com.dradano.server.library.dialog

import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dradano.server.library.activity.preferences.fragments.SettingsDialogFragment
import com.dradano.server.library.dialog.about.DialogAbout
import com.dradano.server.library.dialog.install.DialogInstall
import com.dradano.server.library.dialog.log.DialogLog
import com.dradano.server.library.dialog.network.DialogNetwork
import com.dradano.server.library.dialog.serverdataaction.ServerDataActionSetup
import com.dradano.server.library.directorychooser.DirectoryChooserListener
import com.dradano.server.library.directorychooser.DirectoryChooserViewDialog
import com.dradano.server.library.form.fields.Field
import com.dradano.server.library.service.KeyboardControl

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.reflect.KClass

@Singleton
class Dialogs @Inject constructor() {

    companion object {
        private const val TAG = "dialog"
    }

    /**
     * Holds the one dialog created by show; once cleared, later onDestroy calls do nothing.
     */
    private class DialogContainer(private var dialog: DialogView?) {
        fun onDestroy(dialog: DialogView?) {
            this.dialog?.let {
                // A null argument dismisses whatever is held; otherwise only that same instance is
                // dismissed, so a late callback from an older dialog leaves a newer one open.
                if (dialog == null || dialog == it) {
                    this.dialog = null
                    KeyboardControl.hide(it)
                    try {
                        // Dismissing after the host has saved its state can still throw
                        // IllegalStateException, which is ignored because the reference was
                        // already dropped above.
                        it.dismissAllowingStateLoss()
                    } catch (ignore: IllegalStateException) {}
                }
            }
        }
    }

    private var fragment: Fragment? = null
    private var dialog: DialogContainer? = null

    fun onStart(fragment: Fragment) {
        this.fragment = fragment
    }

    fun onStop() {
        fragment = null
    }

    fun onDestroy(dialog: DialogView? = null) {
        this.dialog?.onDestroy(dialog)
    }

    fun showAbout() {
        show(DialogAbout::class)
    }

    fun showLog() {
        show(DialogLog::class)
    }

    fun showNetwork() {
        show(DialogNetwork::class)
    }

    /**
     * Uses the activity's own fragment manager and the tag settings, so this dialog is neither
     * tracked by DialogContainer nor replaced by show.
     */
    fun showSettings() {
        getActivity()?.let { SettingsDialogFragment().show(it.supportFragmentManager, "settings") }
    }

    fun showInstall(runOnComplete: Runnable) {
        show(DialogInstall::class, DialogInstall.Arguments(runOnComplete))
    }
    fun showMessage(title: String?, message: String?, @ColorInt messageColor: Int?) {
        showMessage(title, message, messageColor, null, null)
    }
    fun showMessage(title: String?, message: String?, @ColorInt messageColor: Int?,
                            preferenceDoNotAsk: Field<Boolean>?, onOkListener: View.OnClickListener?) {
        show(DialogMessage::class, DialogMessage.Arguments(
            title, message, messageColor,
            preferenceDoNotAsk, onOkListener
        ))
    }

    fun showDocumentRootChooser(directory: File?, listener: DirectoryChooserListener) {
        show(DirectoryChooserViewDialog::class,
            DirectoryChooserViewDialog.Arguments(listener, directory)
        )
    }

    fun showServerDataActionSetup(action: String, @StringRes title: Int) {
        show(ServerDataActionSetup::class, ServerDataActionSetup.Arguments(title, action))
    }

    @Suppress("TooGenericExceptionCaught")
    protected fun show(dialogClass: KClass<out DialogView>, arguments: DialogArguments? = null) {
        fragment?.fragmentManager?.let { manager ->
            val transaction = manager.beginTransaction()
            // The previous tagged dialog is removed in the same transaction, so the new one
            // replaces it in a single commit.
            manager.findFragmentByTag(TAG)?.also {
                transaction.remove(it)
            }
            try {
                // Takes whichever constructor is listed first and calls it with no arguments, so
                // each dialog class needs a no-argument constructor in that position; otherwise
                // call throws and the catch below runs.
                dialogClass.constructors.elementAt(0).call().also { instance ->
                    instance.arguments = arguments?.toBundle()
                    dialog = DialogContainer(instance)
                    instance.show(transaction, TAG)
                }
            } catch (exception: Exception) {
                // Dialog could not be created or shown, drop any held reference
                onDestroy()
            }
        }
    }

    private fun getActivity(): AppCompatActivity? {
        return fragment?.activity as? AppCompatActivity
    }

}
