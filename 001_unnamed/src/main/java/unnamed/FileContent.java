package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The files an index is written to, each known by its number in the order it was registered.
 */
public class FileContent {
	private final List<String> files = new ArrayList<>();

	/** Registers a file name once; a name already known keeps its number. */
	public void register(String name) {
		// The lookup is linear. Numbers are list positions and never change, since names are never
		// removed.
		if (!files.contains(name))
			files.add(name);
	}

	/** The number of a registered file, -1 for an unknown one. */
	public int indexOf(String name) {
		return files.indexOf(name);
	}

	public int count() {
		return files.size();
	}

	/* The files of an index build */

	private final MemoryLimit settings;
	private final boolean recursive;

	/** The files of an index, registered one by one. */
	public FileContent() {
		// Without settings, loadFrom keeps every file.
		this(null, false);
	}

	/**
	 * The files of a build: those named with the settings' prefix.
	 * @param recursive whether files in the folders under the output folder count too
	 */
	public FileContent(MemoryLimit settings, boolean recursive) {
		this.settings = settings;
		this.recursive = recursive;
	}

	/** Registers the files of the folder (and of those under it when recursive) that carry the prefix. */
	public void loadFrom(Path folder) throws IOException {
		// walk goes into subfolders at any depth. The try closes the stream, releasing the
		// directory handles.
		try (Stream<Path> found = recursive ? Files.walk(folder) : Files.list(folder)) {
			found.filter(Files::isRegularFile)
					.filter(file -> settings == null || file.getFileName().toString().startsWith(settings.prefix))
					.map(file -> folder.relativize(file).toString())
					.sorted()
					.forEach(this::register);
		}
	}
}
