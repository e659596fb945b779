package unnamed;

import java.io.File;

/**
 * The import of one file, with the options of an import request.
 */
public class ImportEntry extends ImportRequest {
	private final File file;

	public ImportEntry(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The file's name alone, without its folder.
	 */
	public String getName() {
		return file.getName();
	}
}
