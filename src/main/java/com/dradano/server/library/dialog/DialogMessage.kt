/*
 * Builds the dialog's view from its fragment bundle. Arguments writes the title, message and
 * colour into the bundle directly, and keeps the check-box field and the OK listener in the
 * DialogArguments cache. onCreateView reads all of them back. When OK is pressed, the check box is
 * saved first, then the caller's listener runs, then the dialog closes.
 */
package com.dradano.server.library.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.ColorInt

import com.dradano.server.library.R
import com.dradano.server.library.form.fields.Field
import com.dradano.server.library.preferences.Preferences
import com.dradano.server.library.service.Utils

import javax.inject.Inject

/**
 * Shows an HTML message with an OK button; when a "do not ask" field is given, its check box value
 * is stored under that field when OK is pressed.
 */
class DialogMessage: DialogView() {

    @Inject
    protected lateinit var preferences: Preferences

    /**
     * DialogView.onAttach already injects through the DialogView overload. This second call uses
     * the DialogMessage overload, which is the one that fills preferences.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_message, container, false)
        val args = Arguments(arguments)
        args.title?.let { setTitle(it) }
        val text = view.findViewById<TextView>(R.id.text)
        // A missing message shows as empty text instead of failing.
        text.text = Utils.fromHtml(args.message ?: "")
        args.messageColor?.let { text.setTextColor(it) }
        val doNotAsk = view.findViewById<CheckBox>(R.id.do_not_ask)
        // Without a field, the check box is hidden, and its state is never read on OK.
        doNotAsk.visibility = if (args.preferenceDoNotAsk == null) View.GONE else View.VISIBLE
        doNotAsk.text = args.preferenceDoNotAsk?.getTitle(view.context)
        view.findViewById<View>(R.id.button_ok).setOnClickListener {
            // The ticked state is stored under the field's name before the listener runs, so a
            // listener that reads that preference sees the new value.
            args.preferenceDoNotAsk?.let { preferences.set(it.name, doNotAsk.isChecked) }
            args.onOkListener?.onClick(it)
            // Unlike dismiss(), this does not throw when the fragment's state has already been
            // saved.
            dismissAllowingStateLoss()
        }
        return view
    }

    class Arguments: DialogArguments {

        internal val title: String?
        internal val message: String?
        @ColorInt internal val messageColor: Int?
        internal val preferenceDoNotAsk: Field<Boolean>?
        internal val onOkListener: View.OnClickListener?

        constructor(title: String?, message: String?, @ColorInt messageColor: Int?,
                    preferenceDoNotAsk: Field<Boolean>?, onOkListener: View.OnClickListener?) {
            this.title = title
            this.message = message
            this.messageColor = messageColor
            this.preferenceDoNotAsk = preferenceDoNotAsk
            this.onOkListener = onOkListener
        }

        /**
         * The field and the listener come back from the cache and are null after a process restart.
         */
        @Suppress("UNCHECKED_CAST")
        constructor(arguments: Bundle?) {
            title = arguments?.getString("title")
            message = arguments?.getString("message")
            // containsKey separates an unset colour from the 0 that getInt returns for a missing
            // key.
            messageColor = if (arguments?.containsKey("messageColor") == true) arguments.getInt("messageColor") else null
            preferenceDoNotAsk = getCached(arguments, "preferenceDoNotAsk") as Field<Boolean>?
            onOkListener = getCached(arguments, "onOkListener") as View.OnClickListener?
        }

        override fun toBundle(bundle: Bundle) {
            bundle.putString("title", title)
            bundle.putString("message", message)
            // A null colour is left out of the bundle, and the bundle constructor reads it back as
            // null.
            messageColor?.let { bundle.putInt("messageColor", it) }
            // Null values are still cached under a new token, so any older bundle for this class
            // stops matching.
            setCached(bundle, "preferenceDoNotAsk", preferenceDoNotAsk)
            setCached(bundle, "onOkListener", onOkListener)
        }
    }
}
