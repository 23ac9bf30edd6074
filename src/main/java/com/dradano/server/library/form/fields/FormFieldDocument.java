/*
 * Holds a DocumentChooserResult in its own field instead of parsing it from the text box. The text
 * box only shows the chosen file's name. Tapping the box starts a chooser request, and the Single
 * it returns calls back into setValue and setError. Unlike text rows, this row starts empty and
 * does not take the field's default.
 */
package com.dradano.server.library.form.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.dradano.server.library.R;
import com.dradano.server.library.service.documentchooser.DocumentChooser;
import com.dradano.server.library.service.documentchooser.DocumentChooserResult;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Row whose value is a document picked through the system chooser: a new one to write, or an
 * existing one to read. A cancelled pick leaves the value as it was.
 */
public class FormFieldDocument extends FormField<DocumentChooserResult> {

    /**
     * Kept so errors can be shown on the outer layout instead of on the inner text box.
     */
    private final TextInputLayout layout;
    private final EditText input;
    /**
     * Passed to the write request as the suggested name, and to getFilename when the chosen name
     * is shown.
     */
    private final String defaultFilename;
    /**
     * Starts as null, so getValue returns null until a document is chosen or setValue is called.
     */
    private DocumentChooserResult value = null;

    /**
     * A null mime type lets every document through; the type label is shown as the helper text.
     */
    public FormFieldDocument(Context context, Field<DocumentChooserResult> field,
                             DocumentChooser documentChooser, boolean write, String mimeType,
                             String defaultFilename, String typeLabel) {
        // The layout is inflated before the other constructor runs, because super() must be the
        // first call and needs the view.
        this(field, (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.form_field_edit_text, null, false),
                defaultFilename);
        layout.setHint(field.getTitle(context));
        layout.setHelperText(typeLabel);
        // Not focusable, so tapping opens the chooser instead of the keyboard, and the text can't
        // be typed over.
        input.setFocusable(false);
        // The write flag picks the request: write asks for a new document named after
        // defaultFilename, otherwise an existing document is opened; both use mimeType.
        input.setOnClickListener(v -> (write ?
                documentChooser.requestDocumentWrite(mimeType, defaultFilename) :
                documentChooser.requestDocumentOpen(mimeType)
        ).subscribe(new DisposableSingleObserver<DocumentChooserResult>() {
            @Override
            public void onSuccess(DocumentChooserResult result) {
                // The value is set before the error is cleared, so a new pick both fills the box
                // and removes an earlier error.
                setValue(result);
                setError(null);
            }

            @Override
            public void onError(Throwable e) {
                // A DocumentChooserFailed leaves both the value and any error text unchanged; any
                // other error shows its message on the row.
                if (!(e instanceof DocumentChooser.DocumentChooserFailed)) {
                    setError(e.getMessage());
                }
            }
        }));
    }

    private FormFieldDocument(Field<DocumentChooserResult> field, TextInputLayout layout, String defaultFilename) {
        super(field, layout);
        this.layout = layout;
        this.input = layout.findViewById(R.id.input);
        this.defaultFilename = defaultFilename;
    }

    @Override
    public DocumentChooserResult getValue() {
        return value;
    }

    @Override
    public FormFieldDocument setValue(DocumentChooserResult value) {
        this.value = value;
        // A null value empties the box; otherwise the text is the result's file name, with
        // defaultFilename passed along to getFilename.
        input.setText(value == null ? "" : value.getFilename(input.getContext(), defaultFilename));
        return this;
    }

    @Override
    protected void setError(String error) {
        layout.setError(error);
    }
}
