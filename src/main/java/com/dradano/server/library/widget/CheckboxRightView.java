package com.dradano.server.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * A title with a checkbox on its right, for use as a toolbar action view. Tapping the title toggles
 * the checkbox too.
 */
public class CheckboxRightView extends LinearLayout {

    private final TextView title;
    private final CheckBox checkBox;

    public CheckboxRightView(Context context) {
        super(context);
        // LinearLayout is horizontal by default, so the checkbox sits right of the title, both
        // centred vertically.
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        checkBox = new CheckBox(context);
        addView(title);
        addView(checkBox);
        // toggle() goes through setChecked, so the change listener fires just as for a tap on the
        // box.
        title.setOnClickListener(view -> checkBox.toggle());
    }

    public void setTitle(@StringRes int title) {
        this.title.setText(title);
    }

    public void setChecked(boolean checked) {
        // Fires the change listener when the state changes, so a listener set before this sees the
        // initial value too.
        checkBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }
}
