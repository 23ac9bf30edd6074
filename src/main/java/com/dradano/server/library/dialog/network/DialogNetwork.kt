/*
 * Builds a form from a validated port text field and three spinners: address, fallback action and
 * fallback address. serverControlNetwork.state feeds the form. The port and the fallback action
 * are read once from its current value. Each later state refills both address lists and keeps the
 * chosen entries by id. save() maps the spinner positions back through the same arrays and hands
 * the result to serverControlForeground.
 */
package com.dradano.server.library.dialog.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner

import androidx.lifecycle.Observer

import com.dradano.server.library.R
import com.dradano.server.library.dialog.DialogView
import com.dradano.server.library.form.Validator
import com.dradano.server.library.form.ValidatorRequired
import com.dradano.server.library.form.fields.Field
import com.dradano.server.library.form.fields.Fields
import com.dradano.server.library.form.fields.FormFieldEditTextString
import com.dradano.server.library.form.fields.FormFieldSpinnerLayout
import com.dradano.server.library.model.NetworkInterface
import com.dradano.server.library.model.manager.Network
import com.dradano.server.library.server.ServerControlForeground
import com.dradano.server.library.server.ServerControlNetwork
import com.dradano.server.library.server.ServerNetworkFallback
import com.dradano.server.library.server.ServerPreferences
import com.dradano.server.library.service.Utils

import javax.inject.Inject

/**
 * Network settings: the address the server listens on, its port, and what happens when that
 * address goes away. Saving restarts a running server when something changed.
 */
class DialogNetwork: DialogView() {

    @Inject
    protected lateinit var serverControlNetwork: ServerControlNetwork
    @Inject
    protected lateinit var serverControlForeground: ServerControlForeground
    @Inject
    protected lateinit var serverPreferences: ServerPreferences
    @Inject
    protected lateinit var network: Network

    private lateinit var port: FormFieldEditTextString
    private lateinit var address: Spinner
    private lateinit var fallback: Spinner
    private lateinit var fallbackAddress: Spinner
    /**
     * Each address spinner shows one row per element of its array, in the same order, so a spinner
     * position indexes the matching interface.
     */
    private var addresses: Array<NetworkInterface> = arrayOf()
    private var fallbackAddresses: Array<NetworkInterface> = arrayOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_network, container, false)
        val context = view.context
        setTitle(getString(R.string.network_settings))

        // The port must be present and parse to a number from 1 to 65535. For example, "8080"
        // passes, while "0", "70000" and "abc" get the invalid-port error, since toIntOrNull gives
        // null for non-numbers and null is outside the range.
        port = FormFieldEditTextString(context, Fields.NETWORK_PORT).addValidators(
            ValidatorRequired(),
            Validator { c, value ->
                if ((value as String).toIntOrNull() in 1..65535) null else c.getString(R.string.error_invalid_port)
            }
        )
        view.findViewById<ViewGroup>(R.id.network_port).addView(port.view)
        address = createSpinner(view, R.id.network_address, Fields.NETWORK_ADDRESS)
        fallback = createSpinner(view, R.id.network_fallback, Fields.NETWORK_FALLBACK)
        fallbackAddress = createSpinner(view, R.id.network_fallback_address, Fields.NETWORK_FALLBACK_ADDRESS)

        // Port and fallback are filled once; the addresses follow each interface reload and keep
        // what is selected.
        serverControlNetwork.state.value?.let { state ->
            port.setValue(state.port.toString())
            // Selects the listed action whose id equals the stored one. If none matches,
            // indexOfFirst gives -1, and setChoices then leaves the selection alone.
            setChoices(fallback, Fields.NETWORK_FALLBACK_VALUES.map { it.getTitle(context) },
                Fields.NETWORK_FALLBACK_VALUES.indexOfFirst { it.id == state.fallback.action })
        }
        // The fragment is the owner, so updates stop once the fragment is destroyed.
        serverControlNetwork.state.observe(this, Observer { state ->
            view.findViewById<View>(R.id.preloader).visibility = if (state.networkLoading) View.VISIBLE else View.GONE
            // The current pick is read before the arrays are replaced, so a reload keeps it.
            // Before anything is listed, the lookup gives null and the server's stored address is
            // used.
            val selectedAddress = addresses.getOrNull(address.selectedItemPosition)?.id ?: state.networkAddress
            val selectedFallbackAddress =
                fallbackAddresses.getOrNull(fallbackAddress.selectedItemPosition)?.id ?: state.fallback.address
            // A missing interface list empties both spinners instead of leaving stale entries.
            addresses = state.networkInterfaces?.get() ?: arrayOf()
            fallbackAddresses = state.networkInterfaces?.alwaysAvailable ?: arrayOf()
            // isSame matches against the remembered id. If that interface is gone, -1 leaves the
            // new list without an explicit selection.
            setChoices(address, addresses.map { Utils.fromHtml(NetworkInterface.getDescription(context, it)) },
                addresses.indexOfFirst { it.isSame(selectedAddress) })
            setChoices(fallbackAddress, fallbackAddresses.map { Utils.fromHtml(NetworkInterface.getDescription(context, it)) },
                fallbackAddresses.indexOfFirst { it.isSame(selectedFallbackAddress) })
        })

        view.findViewById<View>(R.id.button_ok).setOnClickListener { save() }
        return view
    }

    /**
     * Nothing is saved while the port is invalid or no address is listed yet.
     */
    private fun save() {
        val selectedAddress = addresses.getOrNull(address.selectedItemPosition)
        // Returning before dismiss() keeps the dialog open, for example while the interface list
        // is still empty during loading.
        if (!port.validate() || selectedAddress == null) {
            return
        }
        // Only a switch uses the fallback address, so no other action stores one.
        val action = Fields.NETWORK_FALLBACK_VALUES[fallback.selectedItemPosition].id
        serverControlForeground.setServerNetwork(
            selectedAddress.id,
            port.value.toInt(),
            ServerNetworkFallback(
                action,
                if (action == ServerControlNetwork.FALLBACK_ACTION_SWITCH)
                    fallbackAddresses.getOrNull(fallbackAddress.selectedItemPosition)?.id else null
            )
        )
        dismiss()
    }

    /**
     * Label and helper text come from the field. The returned Spinner is the layout's child with
     * id input, and setChoices relies on this to reach the layout as the spinner's parent.
     */
    private fun createSpinner(view: View, id: Int, field: Field<String>): Spinner {
        val layout = view.findViewById<FormFieldSpinnerLayout>(id)
        layout.setLabel(field.getTitle(view.context))
        layout.setHelperText(field.getSummary(view.context))
        return layout.findViewById(R.id.input)
    }

    private fun setChoices(spinner: Spinner, titles: List<CharSequence>, selected: Int) {
        // Each call builds a fresh adapter, replacing any earlier list.
        spinner.adapter = (spinner.parent as FormFieldSpinnerLayout).createListAdapter().apply { addAll(titles) }
        // A negative index means there was no match, so it is skipped rather than passed to
        // setSelection.
        if (selected >= 0) {
            spinner.setSelection(selected)
        }
    }
}
