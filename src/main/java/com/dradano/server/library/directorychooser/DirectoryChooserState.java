/*
 * Immutable snapshot of a file chooser: an optional root directory, a path and a separately
 * selected path kept relative to that root, a flag for whether the result must be a directory, and
 * a mode. Every mutate method returns a new instance, so holders replace the whole state instead
 * of editing it. Paths are stored relative to root when a root is set and absolute otherwise, and
 * getFile turns them back into File objects. For the first three modes, the mode also serves as
 * the pager's page index.
 */
package com.dradano.server.library.directorychooser;

import java.io.File;
import java.util.regex.Pattern;

public class DirectoryChooserState {

    /**
     * Modes 0 to 2 match the order in which DirectoryChooserView adds its pages, and getPage
     * relies on that; the two finished modes have no page.
     */
    static final int MODE_CHOOSER = 0;
    static final int MODE_CREATE_DIRECTORY = 1;
    static final int MODE_INPUT = 2;
    static final int MODE_FINISHED_CHOSEN = 3;
    static final int MODE_FINISHED_CANCELED = 4;

    final boolean requireDirectory;
    final int mode;

    private final File root;
    private final String path;
    private final String pathSelected;

    DirectoryChooserState(File root, String path, boolean requireDirectory, int mode, String pathSelected) {
        this.root = root;
        this.path = path;
        this.pathSelected = pathSelected;
        this.requireDirectory = requireDirectory;
        this.mode = mode;
    }

    public File getChosenFile() {
        // Only the chosen mode yields a file, and even then it is null when root and path are both
        // null, so such a state does not count as dismissed.
        return mode == MODE_FINISHED_CHOSEN ? getFile(path) : null;
    }

    File getFile(String file) {
        if (root == null) {
            // Without a root the stored string is a full path; with one it is resolved under root,
            // and a null path means root itself.
            return file == null ? null : new File(file);
        }
        return file == null ? root : new File(root, file);
    }

    boolean isDismissed() {
        return getChosenFile() != null || (mode == MODE_FINISHED_CANCELED);
    }

    boolean isDirectory() {
        File file = getFile(path);
        return file != null && file.isDirectory();
    }

    boolean isFile() {
        File file = getFile(path);
        return file != null && file.isFile();
    }

    String getFilename() {
        File file = getFile(path);
        return file == null ? null : file.getName();
    }

    String getPath() {
        return path;
    }

    String getFullPath() {
        File file = getFile(path);
        return file == null ? null : file.getAbsolutePath();
    }

    File getDirectory() {
        File directory = getFile(path);
        // When files are allowed the path names a file, so its parent is the directory; when a
        // directory is required the path is the directory.
        return !requireDirectory ? (directory == null ? null : directory.getParentFile()) : directory;
    }

    File getSelected() {
        // Falls back to the current path when nothing was selected separately.
        return getFile(pathSelected == null ? path : pathSelected);
    }

    boolean isChild(File file) {
        return isChild(root, file);
    }

    /**
     * Finished modes give null, so the pager keeps its current page.
     */
    Integer getPage() {
        switch (mode) {
            case MODE_CHOOSER:
            case MODE_CREATE_DIRECTORY:
            case MODE_INPUT:
                return mode;
        }
        return null;
    }

    // Mutations

    DirectoryChooserState mutateRequireDirectory(boolean requireDirectory) {
        return new DirectoryChooserState(root, path, requireDirectory, mode, pathSelected);
    }

    DirectoryChooserState mutateFile(File file) {
        return mutateFile(file, root);
    }

    DirectoryChooserState mutateFile(File file, File root) {
        // Replaces root as well as path, and the path is re-expressed relative to the new root.
        return new DirectoryChooserState(root, getPath(root, file), requireDirectory, mode, pathSelected);
    }

    DirectoryChooserState mutateMode(int mode) {
        return new DirectoryChooserState(root, path, requireDirectory, mode, pathSelected);
    }

    DirectoryChooserState mutateSelected(File pathSelected) {
        // The selection is made relative to the current root, which stays unchanged.
        return new DirectoryChooserState(root, path, requireDirectory, mode, getPath(root, pathSelected));
    }

    // Helper methods
    
    private static boolean isChild(File root, File file) {
        // No root means no restriction, so every file is accepted.
        if (root == null) {
            return true;
        }

        File parent = file.getParentFile();
        // Walks up the parent chain, so a descendant at any depth counts, but the root itself does
        // not, because its own parents never equal it.
        return parent != null && (root.equals(parent) || isChild(root, parent));
    }

    private static String getPath(File root, File file) {
        if (file == null) {
            return null;
        }

        if (!isChild(root, file)) {
            // A file outside root raises an unchecked exception, which propagates out of every
            // mutate method that uses this.
            throw new RuntimeException(file.getAbsolutePath() + " is not child of " + root.getAbsolutePath());
        }

        String pathFile = file.getAbsolutePath();
        // Removes the root's absolute path plus a slash from the front, quoted so characters in it
        // are not read as regex syntax; root /a and file /a/b/c store b/c.
        return root == null ? pathFile : pathFile.replaceFirst(Pattern.quote(root.getAbsolutePath() + "/"), "");
    }

}
