/*
 * Restores a ZIP backup into the server root directory, with the server required to be off.
 * execute first checks that the root is empty or can be created. It then streams the archive
 * chosen in the form entry by entry. Any entry whose path resolves outside the root is rejected;
 * the rest are written as directories and files beneath it.
 */
package com.dradano.server.library.server.dataaction;

import com.dradano.server.library.R;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.Form;
import com.dradano.server.library.form.ValidatorRequired;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.form.fields.FormFieldDocument;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerPreferences;
import com.dradano.server.library.service.ErrorWithMessage;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.service.documentchooser.DocumentChooser;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ServerDataActionRestore extends ServerDataActionBase<ServerControl> {

    private final ServerPreferences preferences;
    private final DocumentChooser documentChooser;

    @Inject
    public ServerDataActionRestore(
            Lazy<LibraryApplication> application,
            Lazy<ServerControl> serverControl,
            ServerPreferences preferences,
            DocumentChooser documentChooser
    ) {
        super(application, serverControl, SERVER_STATE_OFF);
        this.preferences = preferences;
        this.documentChooser = documentChooser;
    }

    /**
     * Accepts an existing empty directory, or creates a missing one and checks that it is
     * writable; an existing directory with any files fails with its path.
     */
    private File getValidDirectory() throws Exception {
        File directory = preferences.getRootDirectory();
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // A null listing counts as empty and is allowed.
            if (files != null && files.length > 0) {
                throw new ErrorWithMessage(R.string.error_directory_not_empty, directory.getAbsolutePath());
            }
        } else {
            // A false result covers both a failed creation and a plain file already sitting at
            // that path.
            if (!directory.mkdirs()) {
                throw new ErrorWithMessage(R.string.error_cannot_create_directory);
            }
            if (!directory.canWrite()) {
                throw new ErrorWithMessage(R.string.error_cannot_write_to_directory, directory.getAbsolutePath());
            }
        }
        return directory;
    }

    @Override
    public void execute(ServerDataActionParameters parameters) throws Exception {
        File directory = getValidDirectory();
        // Canonical form resolves links and dot segments, so the prefix check below compares real
        // paths.
        String directoryPath = directory.getCanonicalPath();
        try (
                InputStream stream = parameters.openInputStream(Fields.FILE_INPUT);
                ZipInputStream input = new ZipInputStream(stream)
        ) {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                File file = new File(directory, entry.getName());
                // Entries must stay inside the root directory
                String filePath = file.getCanonicalPath();
                // With root /data/root, the entry ../x resolves to /data/x and fails; the
                // separator stops /data/rootx from passing as a prefix match.
                if (!filePath.equals(directoryPath) && !filePath.startsWith(directoryPath + File.separator)) {
                    throw new IOException("Invalid entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Utils.createDirectory(file);
                } else {
                    // Parent folders are created even when the archive holds no entry for them, or
                    // lists them after their files.
                    Utils.createDirectory(file.getParentFile());
                    try (OutputStream output = FileUtils.openOutputStream(file)) {
                        // Copies only the current entry's bytes; each file stream is closed here,
                        // while the ZIP stream stays open for the next entry.
                        IOUtils.copy(input, output);
                    }
                }
            }
        }
    }

    @Override
    public void setup(Form form) {
        form.add(new FormFieldDocument(
                form.getContext(),
                Fields.FILE_INPUT,
                documentChooser,
                false,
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
