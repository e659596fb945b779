package unnamed;

import java.nio.file.Path;

/**
 * The open document as the publishing dialog sees it: the folder it stands in and the folder
 * the user last chose for it (none before a first choice), where a chooser opens.
 */
public class Document {

	private final Path rootDirectory;
	private final Path lastDirectory;

	public Document(Path rootDirectory, Path lastDirectory) {
		this.rootDirectory = rootDirectory;
		// Null before the user first chooses a folder.
		this.lastDirectory = lastDirectory;
	}

	public Path getRootDirectory() {
		return rootDirectory;
	}

	public Path getLastDirectory() {
		return lastDirectory;
	}
}
