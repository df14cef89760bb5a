package view;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * The file system view of the file choosers: a Unix one where the file
 * separator is '/', a generic one elsewhere.
 */
public abstract class AppxFileSystemView extends FileSystemView {

public static AppxFileSystemView getFileSystemView() {
    // Chosen by the separator alone; every call makes a new view.
    if (File.separatorChar == '/')
        return new UnixFileSystemView();
    return new GenericFileSystemView();
}
}
