/*
 * Backs up the server root directory into a ZIP written to the document chosen in the form.
 * execute opens the output through the parameters, and backup walks the tree depth first, adding
 * an entry for each folder before its contents and a deflated entry for each file. setup adds the
 * required output document field, and the action declares that the server must be off.
 */
package com.dradano.server.library.server.dataaction;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.Form;
import com.dradano.server.library.form.ValidatorRequired;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.form.fields.FormFieldDocument;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

public class ServerDataActionBackup extends ServerDataActionBase<ServerControl> {

    private final ServerPreferences preferences;
    private final DocumentChooser documentChooser;

    @Inject
    public ServerDataActionBackup(
            Lazy<LibraryApplication> application,
            Lazy<ServerControl> serverControl,
            ServerPreferences preferences,
            DocumentChooser documentChooser
    ) {
        super(application, serverControl, SERVER_STATE_OFF);
        this.preferences = preferences;
        this.documentChooser = documentChooser;
    }

    @Override
    public void execute(ServerDataActionParameters parameters) throws Exception {
        // The stream is closed on success and on an exception from backup.
        ZipOutputStream output = new ZipOutputStream(parameters
                .openOutputStream(Fields.FILE_OUTPUT));
        try {
            // Starts at the root with no parent, so top-level entries get no leading slash.
            backup(output, preferences.getRootDirectory(), null);
        } finally {
            output.close();
        }
    }

    private void backup(ZipOutputStream output, File currentDirectory, String parent)
            throws IOException {
        // listFiles returns null when the path is not a readable directory; nothing is then added
        // for it, and the rest of the walk goes on.
        File[] files = currentDirectory.listFiles();
        if (files != null) {
            // Builds the prefix once per level: for root/a/b.txt the call for a gets parent "a",
            // giving the entries "a/" and then "a/b.txt".
            parent = (parent == null ? "" : parent + "/");
            for (File file : files) {
                String entryName = parent + file.getName();
                if (file.isDirectory()) {
                    // A trailing slash marks the entry as a directory, so empty folders still
                    // appear in the archive.
                    output.putNextEntry(new ZipEntry(entryName + "/"));
                    backup(output, file, entryName);
                } else {
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setMethod(ZipEntry.DEFLATED);
                    output.putNextEntry(entry);
                    // Copies the file's bytes into the current entry; the next putNextEntry or the
                    // close closes that entry.
                    FileUtils.copyFile(file, output);
                }
            }
        }
    }

    @Override
    public void setup(Form form) {
        form.add(new FormFieldDocument(
                form.getContext(),
                Fields.FILE_OUTPUT,
                documentChooser,
                true,
                null,
                "backup.zip",
                "ZIP"
        ).addValidators(new ValidatorRequired()));
    }

    @Override
    public boolean availableInCurrentBuild() {
        return true;
    }

}
