/*
 * Hosts the form for one server data action and turns its validated fields into request
 * parameters. The form is built from the action named by the "action" argument, and the parent
 * dialog calls createParameters when the user starts the action.
 */
package com.dradano.server.library.dialog.serverdataaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dradano.server.library.application.LibraryApplication
import com.dradano.server.library.form.Form
import com.dradano.server.library.server.dataaction.ServerDataActionParameters

class ServerDataActionSetupFragment: Fragment() {

    companion object {

        internal fun create(arguments: Bundle): ServerDataActionSetupFragment {
            val fragment = ServerDataActionSetupFragment()
            fragment.arguments = arguments

            return fragment
        }

    }

    /**
     * The form is built lazily on the first call to onCreateView, and setup fills it with that
     * action's fields.
     */
    private val form: Form by lazy {
        Form(context).apply {
            LibraryApplication.getComponent(context).serverControl.getDataAction(arguments?.getString("action")).setup(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = form

    internal fun createParameters(): ServerDataActionParameters? {
        // Validation failure gives null, and the caller skips the request.
        return if (!form.validate()) {
            null
        } else {
            ServerDataActionParameters.Builder().apply {
                // Each field is copied into the builder in the order form.get() returns it.
                for (field in form.get()) {
                    set(field)
                }
            }.build()
        }
    }

}
