/*
 * Places a vertical LinearLayout inside the NestedScrollView, which takes a single direct child,
 * so fields go into that inner layout. add keeps the list and the views in the same order. get
 * returns the live list, so changes made to it do not reach the views.
 */
package com.dradano.server.library.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.dradano.server.library.form.fields.FormField;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable column of form fields, validated together.
 */
public class Form extends NestedScrollView {

    private final LinearLayout container;
    private final List<FormField> fields = new ArrayList<>();

    public Form(Context context) {
        this(context, null);
    }

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void add(FormField field) {
        fields.add(field);
        container.addView(field.getView());
    }

    public List<FormField> get() {
        return fields;
    }

    /**
     * Every field is validated, so all errors show at once; true when none has an error.
     */
    public boolean validate() {
        boolean valid = true;
        for (FormField field : fields) {
            // The non-short-circuit &= keeps later fields validated after a failure. Rewriting it
            // as valid = valid && field.validate() would skip them.
            valid &= field.validate();
        }
        return valid;
    }
}
