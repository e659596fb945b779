package unnamed;

import java.io.File;
import java.net.URI;

/**
 * The file that {@link FileFactory} hands out for files the program keeps locked.
 */
class LockedFile extends File {

	private static final long serialVersionUID = 1L;

	LockedFile(File file) {
		// Takes the given file's path; a null file throws.
		super(file.getPath());
	}

	LockedFile(URI uri) {
		super(uri);
	}

	LockedFile(File parent, String child) {
		super(parent, child);
	}

	LockedFile(String pathName) {
		super(pathName);
	}

	LockedFile(String parent, String child) {
		super(parent, child);
	}
}
