/*
 * Preference whose row holds an inline EditText instead of a dialog, with every edit persisted at
 * once. On bind, the persisted string (null if none) is read into value and shown in the field.
 * The watcher then persists each new text and notifies the change listener, ignoring that
 * listener's answer.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.dradano.server.library.R;

public class EditTextPreference extends Preference {

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // value is updated before notifying, so getValue already returns the new text inside
            // the change listener.
            persistString(value = s.toString());
            callChangeListener(value);
        }
    };

    private String value = null;

    public EditTextPreference(final Context context) {
        this(context, null);
    }

    public EditTextPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextPreference(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_edit_text_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        EditText editText = (EditText)holder.findViewById(R.id.input);
        value = getPersistedString(null);
        // The watcher is detached while setText runs so that filling the field on bind is not
        // persisted and reported as a user edit. Removing it before adding it again also keeps a
        // rebound view from holding it twice.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(value);
        editText.addTextChangedListener(textWatcher);
    }

    public String getValue() {
        return value;
    }

}
