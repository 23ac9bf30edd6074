/*
 * Shows a dialog that lets the user fill in a form for a server data action, sends the request and
 * reports its progress. onCreateView reads the title and action from the arguments and sets up the
 * start button. onActivityCreated sets the dialog title and adds the form fragment. The button
 * asks that fragment for parameters and observes the status LiveData that the request returns, and
 * onChanged turns each status into a message. The same arguments Bundle is handed unchanged to the
 * form fragment, which reads the action from it.
 */
package com.dradano.server.library.dialog.serverdataaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.dradano.server.library.R
import com.dradano.server.library.dialog.DialogArguments
import com.dradano.server.library.dialog.DialogView
import com.dradano.server.library.server.ServerControl
import com.dradano.server.library.server.dataaction.ServerDataActionStatus
import com.dradano.server.library.service.EventMessage
import com.dradano.server.library.widget.MessageView

import io.reactivex.observers.DisposableCompletableObserver

class ServerDataActionSetup: DialogView(), Observer<ServerDataActionStatus> {

    private lateinit var operation: String
    private lateinit var serverControl: ServerControl<*>
    private lateinit var viewMessage: MessageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_server_data_action_setup, container, false)
        val args = Arguments(arguments!!)
        // The localized name is stored because the title, button and status messages all embed it,
        // and onActivityCreated runs after this method.
        operation = getString(args.title)
        serverControl = component.serverControl
        viewMessage = view.findViewById(R.id.message)
        val button = view.findViewById<Button>(R.id.button_ok)
        button.setText(getString(R.string.operation_x_start, operation))
        button.setOnClickListener {
            // This cast works because onActivityCreated adds a ServerDataActionSetupFragment under
            // R.id.content.
            val fragment = childFragmentManager.findFragmentById(R.id.content) as ServerDataActionSetupFragment
            // A null result means the form failed validation, so no request is sent.
            fragment.createParameters()?.let {
                val data = serverControl.requestDataAction(args.action, it)
                // Every click starts a new request with its own observation, tied to this dialog's
                // lifecycle.
                data.observe(this, this)
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.operation_x_setup, operation))
        // On recreation the child fragment manager restores the form fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.content, ServerDataActionSetupFragment.create(arguments!!)).commit()
        }
    }

    override fun onChanged(status: ServerDataActionStatus?) {
        // The in-progress check comes before the error check, so a status that is in progress and
        // also carries an error shows the progress message.
        when {
            status == null -> Unit
            status.inProgress -> viewMessage.show(getString(R.string.operation_x_progress, operation), true)
            status.error != null -> {
                // When the dialog is detached there is no context, and the error is not shown.
                context?.let { context ->
                    viewMessage.show(EventMessage.errorOperation(context, operation, status.error), false, true, ContextCompat.getColor(context, R.color.error))
                }
            }
            else -> {
                // The dialog closes only after the Completable returned by the completion message
                // completes.
                viewMessage.show(getString(R.string.operation_x_complete, operation), 30000).subscribe(object : DisposableCompletableObserver() {

                    override fun onComplete() {
                        dismissAllowingStateLoss()
                    }

                    // If the message fails, the dialog stays open.
                    override fun onError(ignored: Throwable) {

                    }
                })
            }
        }
    }

    class Arguments: DialogArguments {

        @StringRes
        internal val title: Int
        internal val action: String

        constructor(@StringRes title: Int, action: String) {
            this.title = title
            this.action = action
        }

        /**
         * A missing "action" key throws here, and a missing "title" reads as 0.
         */
        constructor(arguments: Bundle): this(arguments.getInt("title"), arguments.getString("action")!!)

        override fun toBundle(bundle: Bundle) {
            bundle.putString("action", action)
            bundle.putInt("title", title)
        }

    }

}
