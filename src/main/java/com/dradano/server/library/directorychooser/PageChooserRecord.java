/*
 * Holds one chooser row: the file, its formatted title, and whether it is writable. The
 * two-argument constructor works this out with the directory check for folders and canWrite for
 * files.
 */
package com.dradano.server.library.directorychooser;

import com.dradano.server.library.service.Utils;

import java.io.File;

class PageChooserRecord
{
    final boolean writable;
    final File file;
    final CharSequence title;

    PageChooserRecord(File file, CharSequence title)
    {
        this(
                file,
                title,
                file.isDirectory() ? Utils.canWriteToDirectory(file) : file.canWrite()
        );
    }

    PageChooserRecord(File file, CharSequence title, boolean writable)
    {
        this.file = file;
        this.title = title;
        this.writable = writable;
    }
}
