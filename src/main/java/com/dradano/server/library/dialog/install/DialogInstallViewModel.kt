/*
 * Coordinates the package dialog's work: loading the package list, installing, downloading and
 * removing a package, and publishing the outcome through two LiveData values. Each action first
 * claims the shared operation slot through startOperation, which refuses to start while another
 * operation is in progress. It then calls the manager or the background service and, from the
 * observer callbacks, replaces the slot with a result or a failure message. Every replacement of
 * the operation also rebuilds the installed state, keeping the last loaded lists and re-reading
 * the installed package and file size from the manager. The mutableOperation object serves as the
 * lock for all of this state.
 */
package com.dradano.server.library.dialog.install

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradano.server.library.R
import com.dradano.server.library.activity.main.MainActivity
import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.model.InstallPackage
import com.dradano.server.library.model.InstallPackageGroup
import com.dradano.server.library.model.manager.InstallPackageManager
import com.dradano.server.library.server.installpackage.InstallPackageTaskProvider
import com.dradano.server.library.service.ErrorWithMessage
import com.dradano.server.library.service.EventMessage
import com.dradano.server.library.service.Utils
import com.dradano.server.library.service.background.BackgroundService
import dagger.Lazy
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.SSLException
import org.json.JSONException

@Suppress("NestedLambdaShadowedImplicitParameter")
@Singleton
class DialogInstallViewModel @Inject constructor(
        private val manager: InstallPackageManager,
        private val application: Lazy<LibraryApplication>
) : ViewModel() {

    /**
     * Holds the current operation, in one of four forms: in progress (message only), finished with
     * a result, failed (message, no result), or null once cleared.
     */
    private val mutableOperation = MutableLiveData<Operation<*>>()
    /**
     * Holds the package lists plus what the manager reports as installed; the lists stay null
     * until loadList succeeds.
     */
    private val mutableInstalledState = MutableLiveData<InstallState>()

    /**
     * The three arrays come from the last successful loadList; installed and installedFileSize are
     * re-read from the manager on every rebuild.
     */
    class InstallState(
            val packagesInstalled: Array<InstallPackage>?,
            val packagesDownloaded: Array<InstallPackage>?,
            val packageGroups: Array<InstallPackageGroup>?,
            val installed: InstallPackage?,
            val installedFileSize: Long
    )

    /**
     * Holds the outcome or progress of one action. result is an InstallPackage, an InstallState or
     * null on failure, and isResultOfInstallation is true only for a finished install.
     */
    class Operation<T> @JvmOverloads constructor(val result: T?, internal val isResultOfInstallation: Boolean = false,
            val message: Message? = null
    ) {
        // Set only by the message-only constructor; startOperation and clearOperationIfPossible
        // read it to tell a running action from a finished one.
        internal var isInProgress = false
            private set

        constructor(message: Message): this(null, false, message) {
            isInProgress = true
        }
    }

    @Suppress("KDocMissingDocumentation")
    class Message {
        internal val preloader: Boolean
        internal val message: String

        constructor(preloader: Boolean, message: String) {
            this.preloader = preloader
            this.message = message
        }

        constructor(context: Context, preloader: Boolean, @StringRes message: Int, vararg arguments: String): this(preloader, context.getString(message, *arguments))

        /**
         * Builds a progress line from the title, a line break, an optional state prefix, the
         * action text and an optional percentage. With state "1 / 2" and progress 37 it gives the
         * title, <br />, "1 / 2 - ", the text, then ": " followed by Utils.format(37) and "%".
         */
        constructor(context: Context, model: InstallPackage, @StringRes message: Int, progress: Int?, state: String?) {
            val builder = StringBuilder()
            builder.append(model.getTitle(context, true))
            builder.append("<br />")
            state?.let {
                builder.append(it)
                builder.append(" - ")
            }
            builder.append(context.getString(message))
            progress?.let {
                builder.append(": ")
                builder.append(Utils.format(it.toLong()))
                builder.append("%")
            }
            preloader = true
            this.message = builder.toString()
        }

        /**
         * Maps an error to text. JSON failures get the server-response string, the listed network
         * exceptions get the network string plus error.toString(), ErrorWithMessage supplies its
         * own text, and anything else becomes the class simple name, followed by ", " and the
         * message when there is one. Only the last two cases have newlines turned into <br />;
         * IllegalStateException("a\nb") yields "IllegalStateException, a<br />b".
         */
        private fun getErrorMessage(context: Context, error: Throwable): String {
            return when (error) {
                is JSONException -> context.getString(R.string.error_server_response)
                is ConnectException,
                is NoRouteToHostException,
                is SSLException,
                is SocketTimeoutException,
                is SocketException,
                is UnknownHostException,
                is MalformedURLException -> context.getString(R.string.error_network) + ": " + error.toString()
                else -> (if (error is ErrorWithMessage) {
                    error.getMessage(context)
                } else {
                    error::class.simpleName + if (error.message == null) "" else ", " + error.message
                }).replace("\n", "<br />")
            }
        }

        constructor(context: Context, @StringRes message: Int, error: Throwable, vararg arguments: String) {
            // The error text becomes the first format argument, ahead of the caller's arguments,
            // so the string resource receives the error in its first placeholder.
            val formatArguments = mutableListOf(getErrorMessage(context, error))
            formatArguments.addAll(arguments)
            preloader = false
            this.message = context.getString(message, *formatArguments.toTypedArray())
        }

        constructor(context: Context, model: InstallPackage, error: Throwable, @StringRes message: Int) {
            preloader = false
            // The title is bold and the error text red, and the whole line passes through
            // EventMessage.error before it is stored.
            this.message = EventMessage.error(
                context,
                "<b>" + model.getTitle(context, true) + "</b> " + context.getString(message) + " - <br />" +
                ("<font color=\"#FF0000\">" + getErrorMessage(context, error) + "</font>")
            )
        }
    }

    init {
        // Fills the installed state at construction, so observers get the installed package and
        // size before any list has loaded; the lists are null at this point.
        updateInstalledState()
    }

    private fun updateInstalledState() {
        // Rebuilds with the current lists, so only the manager-derived fields change.
        synchronized(mutableOperation) {
            val value = mutableInstalledState.value
            updateInstalledState(value?.packagesInstalled, value?.packagesDownloaded, value?.packageGroups)
        }
    }

    private fun updateInstalledState(installed: Array<InstallPackage>?, downloaded: Array<InstallPackage>?, groups: Array<InstallPackageGroup>?) {
        synchronized(mutableOperation) {
            mutableInstalledState.value = InstallState(
                installed, downloaded, groups, manager.getInstalled(), manager.getInstalledFilesSize()
            )
        }
    }

    /**
     * Drops a finished result or failure so it is not shown again. An operation in progress stays,
     * since its callbacks will still replace it.
     */
    fun clearOperationIfPossible() {
        synchronized(mutableOperation) {
            mutableOperation.value?.let {
                if (!it.isInProgress) {
                    mutableOperation.value = null
                }
            }
        }
    }

    val operation: LiveData<Operation<*>> get() {
        synchronized(mutableOperation) {
            return mutableOperation
        }
    }

    internal val installedState: LiveData<InstallState> get() {
        synchronized(mutableOperation) {
            return mutableInstalledState
        }
    }

    /**
     * Returns true when another operation is already in progress, telling the caller to give up.
     * Otherwise it installs the new progress message as the current operation and returns false.
     * The elvis branch handles an empty slot, because the let block itself never yields null.
     */
    private fun startOperation(message: Message) = mutableOperation.value?.let {
        if (it.isInProgress) {
            true
        }
        else {
            setOperation(message)
            false
        }
    } ?: setOperation(message).let { false }

    private fun setOperation(message: Message) {
        setOperation(Operation<Any?>(message))
    }

    /**
     * Wraps any result as a finished operation that is not an installation result and has no
     * message. It is used for the loaded InstallState and for a package after download or removal.
     */
    private fun <T> setOperation(result: T) {
        setOperation(Operation(result))
    }

    /**
     * A failure carries only a message and is not in progress, so clearOperationIfPossible can
     * remove it.
     */
    private fun setOperationFailed(message: Message) {
        setOperation(Operation<Any?>(null, false, message))
    }

    /**
     * Every operation change also refreshes the installed state, so the manager's installed
     * package and file size match the newest operation.
     */
    private fun <T> setOperation(operation: Operation<T>) {
        mutableOperation.value = operation
        updateInstalledState()
    }

    /**
     * Loads the package list from the manager. On success it stores the list, its downloaded
     * subset and its groups, then publishes the resulting state as the operation result; on error
     * it publishes a failure message.
     */
    internal fun loadList() = synchronized(mutableOperation) {
        if (startOperation(Message(application.get(), true, R.string.downloading_packages))) {
            return@synchronized
        }
        manager.get().subscribe(object : DisposableSingleObserver<Array<InstallPackage>>() {
            override fun onSuccess(list: Array<InstallPackage>) {
                synchronized(mutableOperation) {
                    updateInstalledState(list, manager.getDownloaded(list), manager.getGroups(list))
                    // The operation result is the state built just above. setOperation then builds
                    // a newer InstallState object holding the same lists.
                    setOperation(mutableInstalledState.value)
                }
            }

            override fun onError(e: Throwable) {
                synchronized(mutableOperation) {
                    setOperationFailed(Message(
                        application.get(), R.string.error_downloading_packages_failed, e
                    ))
                }
            }

        })
    }

    /**
     * Installs a package through the background task. The manager marks the package as installing
     * for the duration, and the mark is cleared on both completion and error.
     */
    internal fun install(model: InstallPackage) = synchronized(mutableOperation) {
        if (startOperation(Message(application.get(), model, R.string.installing_package, null, null))) {
            return@synchronized
        }
        manager.setInstalling(model)
        startInstallOrDownloadOperation(model, false, object : DisposableCompletableObserver() {
            override fun onComplete() {
                // A JSONException while marking the package installed is routed to onError, which
                // clears the installing mark and reports the failure.
                try {
                    synchronized(mutableOperation) {
                        manager.setInstalled(model)
                        manager.setInstalling(null)
                        // The true flag marks this result as a finished installation.
                        setOperation(Operation(model, true))
                    }
                } catch (e: JSONException) {
                    onError(e)
                }
            }

            override fun onError(e: Throwable) {
                synchronized(mutableOperation) {
                    manager.setInstalling(null)
                    setOperationFailed(Message(application.get(), model, e, R.string.install_package_failed))
                }
            }

        })
    }

    /**
     * Toggles a package: a downloaded one is removed and any other is downloaded. Each branch
     * takes the lock and makes the in-progress check itself.
     */
    internal fun downloadOrRemove(model: InstallPackage) {
        if (manager.isDownloaded(model)) {
            removeDownloaded(model)
        } else {
            download(model)
        }
    }

    private fun removeDownloaded(model: InstallPackage) = synchronized(mutableOperation) {
        if (startOperation(Message(application.get(), model, R.string.removing_package, null, null))) {
            return@synchronized
        }
        // Removal calls the manager directly, with no background task or progress broadcast; on
        // success the removed package is the result.
        manager.removeDownloadedFile(model).subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
                setOperation(model)
            }

            override fun onError(e: Throwable) {
                setOperationFailed(Message(application.get(), model, e, R.string.remove_package_failed))
            }

        })
    }

    private fun download(model: InstallPackage) = synchronized(mutableOperation) {
        if (startOperation(Message(application.get(), model, R.string.downloading_package, null, null))) {
            return@synchronized
        }
        // Marks the package as downloading until the task finishes, whether it succeeds or fails.
        manager.setDownloading(model)
        // Passing true makes the task skip installation and makes progress messages leave out the
        // step counter.
        startInstallOrDownloadOperation(model, true, object : DisposableCompletableObserver() {
            override fun onComplete() {
                synchronized(mutableOperation) {
                    manager.setDownloading(null)
                    setOperation(model)
                }
            }

            override fun onError(e: Throwable) {
                synchronized(mutableOperation) {
                    manager.setDownloading(null)
                    setOperationFailed(Message(application.get(), model, e, R.string.download_package_failed))
                }
            }

        })
    }

    /**
     * Runs the install task in BackgroundService and relays its progress broadcasts into the
     * operation. The receiver is registered before the task starts, so early broadcasts are not
     * lost. It is unregistered after the observer has been told of completion or error.
     */
    private fun startInstallOrDownloadOperation(model: InstallPackage, downloadOnly: Boolean, observer: DisposableCompletableObserver) {
        val application = application.get()
        val intentActionInstallPackage = MainActivity.getIntentActionInstallPackage(application)
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intentActionInstallPackage == intent.action) {
                    synchronized(mutableOperation) {
                        // Progress arrives as a fraction: 0.374 becomes 37 after scaling by 100
                        // and rounding, and a missing extra gives 0.
                        val progress = Math.round(intent.getFloatExtra("progress", 0f) * 100)
                        // State 1 reports the download, state 3 the installation of files
                        val message: Message? = when (intent.getIntExtra("state", 0)) {
                            // A full install shows this as step 1 of 2; a download-only run has a
                            // single step, so it shows no counter.
                            1 ->
                                Message(application, model, R.string.installing_package_download, progress, if (downloadOnly) null else "1 / 2")
                            3 ->
                                Message(application, model, R.string.installing_package_files, progress, "2 / 2")
                            else -> null
                        }
                        if (message != null) {
                            // Each progress message replaces the operation with a new in-progress
                            // one, so startOperation keeps blocking other actions.
                            setOperation(message)
                        }
                    }
                }
            }
        }
        try {
            // The task receives the package as JSON text along with the downloadOnly flag.
            val data = Bundle()
            data.putString("package", model.toJson().toString())
            data.putBoolean("downloadOnly", downloadOnly)

            application.registerReceiver(broadcastReceiver, IntentFilter(intentActionInstallPackage))
            BackgroundService.execute(application, InstallPackageTaskProvider::class.java, object : DisposableCompletableObserver() {
                override fun onComplete() {
                    observer.onComplete()
                    application.unregisterReceiver(broadcastReceiver)
                }

                override fun onError(e: Throwable) {
                    observer.onError(e)
                    application.unregisterReceiver(broadcastReceiver)
                }

            }, data)
        } catch (e: Throwable) {
            // Any failure while serialising the package, registering the receiver or starting the
            // task is wrapped in an Exception and reported through the same observer. Callers
            // therefore clear their marks just as they do for a task failure.
            observer.onError(Exception(e))
            // The failure may come before the receiver was registered.
            runCatching { application.unregisterReceiver(broadcastReceiver) }
        }
    }
}
