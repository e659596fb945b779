package unnamed;

import java.nio.file.Path;

/**
 * The folder a project works in: its settings and the files it makes lie under it.
 */
public class Workspace {
	private final Path root;

	public Workspace(Path root) {
		this.root = root;
	}

	/** The workspace folder. */
	public Path getRoot() {
		return root;
	}
}
