package unnamed;

import java.io.File;
import java.net.URI;

/**
 * The file that {@link FileFactory} hands out for paths the program checks (see {@link PathWrapper#toFile()}).
 */
class CheckedFile extends File {

	private static final long serialVersionUID = 1L;

	CheckedFile(File file) {
		// Only the path is taken, so a relative file stays relative to the working directory.
		super(file.getPath());
	}

	CheckedFile(URI uri) {
		super(uri);
	}

	CheckedFile(File parent, String child) {
		super(parent, child);
	}

	CheckedFile(String pathName) {
		super(pathName);
	}

	CheckedFile(String parent, String child) {
		super(parent, child);
	}
}
