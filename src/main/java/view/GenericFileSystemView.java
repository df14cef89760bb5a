package view;

import java.io.File;
import java.io.IOException;

/**
 * Class with the capabilities of getting information about a filesystem,
 * such as root directory, system folders...
 */

class GenericFileSystemView extends AppxFileSystemView {
/**
 * Creates a new folder with a default folder name.
 */
public File createNewFolder(File containingDir) throws IOException {
    if (containingDir == null)
        throw new IOException("Containing directory is null:");
    // The name is fixed, so a second call in the same directory fails with "already exists" rather
    // than choosing another name.
    File newFolder = createFileObject(containingDir, "NewFolder");
    if (newFolder.exists())
        throw new IOException("Directory already exists:" + newFolder.getAbsolutePath());
    else if (!newFolder.mkdirs())
        throw new IOException("Cannot create directory:" + newFolder.getAbsolutePath());
    return newFolder;
}
/**
 * A generic filesystem reports no root partitions.
 */
public File[] getRoots() {
    // An empty array, never null.
    return new File[0];
}
/**
 * Returns whether a file is hidden or not
 */
public boolean isHiddenFile(File f) {
    return false;
}
/**
 * Returns true if the file is an absolute path without a distinct parent.
 */
public boolean isRoot(File f) {
    // Relative paths are never roots; a path with no parent, such as "/", is.
    if (!f.isAbsolute())
        return false;
    String parentPath = f.getParent();
    if (parentPath == null)
        return true;
    else
        return new File(parentPath).equals(f);
}
}
