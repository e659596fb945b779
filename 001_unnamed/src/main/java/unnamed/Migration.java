package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The move of the mods folder to the folder the settings name. A migration is first prepared for the new
 * folder, which must be a folder that can be written; applying it then backs the files of the old folder up
 * into the target (the backup folder) and copies them into the new folder. Only a prepared migration is
 * applied.
 */
public class Migration
{
	private final File target;
	private File destination;

	/** A migration that backs the old files up into {@code target}. */
	public Migration(File target)
	{
		this.target = target;
	}

	/** The backup folder. */
	public File getTarget()
	{
		return target;
	}

	/** Prepares the move into {@code folder}: it must be (or become) a folder that can be written. */
	public MigrationResult prepare(File folder)
	{
		// Cleared first, so a failed prepare leaves no earlier folder for apply to use.
		destination = null;
		// A null folder, or an existing path that is a plain file, cannot hold the copied files.
		if (folder == null || (folder.exists() && !folder.isDirectory()))
		{
			return MigrationResult.FAILED;
		}
		// mkdirs also makes missing parent folders; if it cannot, the migration fails.
		if (!folder.exists() && !folder.mkdirs())
		{
			return MigrationResult.FAILED;
		}
		if (!folder.canWrite())
		{
			return MigrationResult.FAILED;
		}
		destination = folder;
		return MigrationResult.SUCCESS;
	}

	/**
	 * Moves the files of the old folder: they are backed up into the target, then copied into the prepared
	 * folder. Nothing is done when no folder was prepared, the old folder does not exist or is the new one.
	 */
	public void apply(Path oldFolder)
	{
		// Without a successful prepare, or without an old folder to read, nothing is copied.
		if (destination == null || oldFolder == null || !Files.isDirectory(oldFolder))
		{
			return;
		}
		Path newFolder = destination.toPath();
		try
		{
			// Copying a folder onto itself is skipped, even when the two paths are spelled
			// differently.
			if (Files.isSameFile(oldFolder, newFolder))
			{
				return;
			}
			// The backup is made first; if it throws, the new folder is not written.
			copyTree(oldFolder, target.toPath());
			copyTree(oldFolder, newFolder);
		}
		catch (IOException e)
		{
			// The error is logged, not thrown, so the copies may be partial.
			Log.log.error(Log.stackTrace(e));
		}
		finally
		{
			// Cleared even after an error, so each prepare is applied at most once.
			destination = null;
		}
	}

	private static void copyTree(Path from, Path to) throws IOException
	{
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path source : (Iterable<Path>) paths::iterator)
			{
				// The walk's first path is the source folder itself, which maps to the target
				// folder. Resolving the relative path as text lets the two folders lie on
				// different file systems.
				Path copy = to.resolve(from.relativize(source).toString());
				if (Files.isDirectory(source))
				{
					Files.createDirectories(copy);
				}
				else
				{
					Files.createDirectories(copy.getParent());
					// Files already in the target are overwritten; without this flag the copy
					// would stop at the first existing file.
					Files.copy(source, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
