package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A bundle of point-cloud data on disk: its folder (or its page file itself) and the type of the
 * elements it holds; {@link #load} reads its page file.
 *
 * @param <T> the type of the page files the bundle holds
 */
public class LoadResult<T extends PageFile> {

	/** The type of the elements the bundle holds. */
	public final Class<T> elementType;

	private final Path location;
	private final Format format;
	private volatile PageFile pageFile;

	/**
	 * The bundle at {@code location}: a folder, whose page file is the default point-cloud file in it,
	 * or the page file itself.
	 */
	public LoadResult(Class<T> elementType, Path location) {
		this.elementType = elementType;
		this.location = location;
		this.format = Format.FORMAT_POINT_CLOUD_DEFAULT;
	}

	/** The folder of the bundle. */
	public Path getDirectory() {
		return Files.isDirectory(location) || location.getParent() == null ? location : location.getParent();
	}

	/** The file the bundle's page file is kept in. */
	private Path getPageFilePath() {
		return Files.isDirectory(location) ? location.resolve(format.getFileName()) : location;
	}

	/** Reads the bundle's page file. */
	public void load() throws IOException {
		pageFile = PageFile.read(getPageFilePath());
	}

	/** The page file read by {@link #load}; null before. */
	public PageFile getPageFile() {
		return pageFile;
	}
}
