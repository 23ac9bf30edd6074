/*
 * Callback that receives the file the user picked in the chooser.
 */
package com.dradano.server.library.directorychooser;

import java.io.File;

public interface DirectoryChooserListener {
    void onChosen(File file);
}
