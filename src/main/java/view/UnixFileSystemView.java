/*
 * Answers Unix-specific file-system questions for the enclosing view: creating a new folder,
 * listing roots, hiding dot-files and recognising the single root "/".
 */
package view;

import java.io.File;
import java.io.IOException;

/** File system view for Unix-style systems with the single root "/".
 */
class UnixFileSystemView
extends AppxFileSystemView {
	public File createNewFolder(File containingDir)
	throws IOException {
		if(containingDir == null) {
			throw new IOException("Containing directory is null:");
		}
		File newFolder = null;
		newFolder = createFileObject(containingDir, "NewFolder");
		// Tries "NewFolder", then "NewFolder.1" up to "NewFolder.99"; if all of these exist, the
		// exists check below throws.
		int i = 1;
		while(newFolder.exists() && (i < 100)) {
			newFolder = createFileObject(containingDir, "NewFolder." + i);
			i++;
		}
		if(newFolder.exists()) {
			throw new IOException("Directory already exists:" + newFolder.getAbsolutePath());
		} else {
			if (!newFolder.mkdirs())
				throw new IOException("Cannot create directory:" + newFolder.getAbsolutePath());
		}
		return newFolder;
	}
	public File[] getRoots() {
		File[] rootDir = new File[1];
		rootDir[0] = new File("/");
		// Returns null rather than an empty array when "/" is missing or is not a directory.
		if(rootDir[0].exists()) {
			if(rootDir[0].isDirectory()) {
				return rootDir;
			}
		}
		return null;
	}
	public boolean isHiddenFile(File testFile) {
		if(testFile != null) {
			// Names starting with a dot count as hidden; a null file is not hidden.
			if(testFile.getName().startsWith(".")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	public boolean isRoot(File testFile) {
		// testFile must be non-null; only the one-character absolute path "/" counts as root.
		String filename = testFile.getAbsolutePath();
		if(
			(filename.length() == 1) &&
			(filename.charAt(0) == '/')
		) {
			return true;
		} else {
			return false;
		}
	}
}
