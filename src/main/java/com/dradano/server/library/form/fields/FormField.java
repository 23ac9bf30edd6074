package com.dradano.server.library.form.fields;

import android.view.View;

import com.dradano.server.library.form.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of a form: the view that edits the value of a field, with the validators run on it.
 */
public abstract class FormField<T> {

    protected final Field<T> field;
    private final View view;
    private final List<Validator> validators = new ArrayList<>();

    protected FormField(Field<T> field, View view) {
        this.field = field;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public String getName() {
        return field.name;
    }

    public abstract T getValue();

    public abstract FormField<T> setValue(T value);

    /**
     * Shows the error on the row; null removes it.
     */
    protected abstract void setError(String error);

    public FormField<T> addValidators(Validator... validators) {
        // New validators go after the earlier ones, which sets the order validate checks them in;
        // none are ever removed.
        Collections.addAll(this.validators, validators);
        return this;
    }

    public FormField<T> clearErrors() {
        setError(null);
        return this;
    }

    /**
     * Shows the first error found, in the order the validators were added; true when there is none.
     */
    public boolean validate() {
        // The value is read once, so every validator sees the same value.
        T value = getValue();
        for (Validator validator : validators) {
            // Validators get the row view's context to look up their messages.
            String error = validator.getError(view.getContext(), value);
            if (error != null) {
                setError(error);
                return false;
            }
        }
        // Passing all validators removes an error left by an earlier failed run.
        setError(null);
        return true;
    }
}
