package unnamed;

import java.nio.file.Path;

/** A document read from a file whose pages a dialog lists: the file and its page count. */
public interface DocumentSource {
	Path getFile();

	/**
	 * The number of pages the file holds, as the dialog lists them.
	 */
	int getNumber();
}
