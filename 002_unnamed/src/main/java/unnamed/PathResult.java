package unnamed;

import java.nio.file.Path;

/**
 * Where an imported file is converted to: the file, the folder of the document it belongs
 * to, and whether that folder is a temporary one (to be removed after an upload).
 */
public class PathResult
{
	private final Path path;
	private final Path directory;
	private final boolean temporary;

	public PathResult(Path path, Path directory, boolean temporary)
	{
		this.path = path;
		this.directory = directory;
		// The flag alone says whether the directory may be removed; this class removes nothing
		// itself.
		this.temporary = temporary;
	}

	public Path getPath()
	{
		return path;
	}

	public Path getDirectory()
	{
		return directory;
	}

	public boolean isTemporary()
	{
		return temporary;
	}
}
