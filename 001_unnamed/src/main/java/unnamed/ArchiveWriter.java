package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of files (the backup of a project): files added are stored under their path
 * relative to the root, the properties put in go to a properties entry of the archive. An
 * archive already on disk is inspected for its size and time.
 */
public class ArchiveWriter
{
	static final String PROPERTIES_ENTRY = "archive.properties";

	private final File source;
	private Path root;
	private final Properties properties = new Properties();
	private final List<Path> files = new ArrayList<>();
	private long size;
	private Date timestamp;

	private ArchiveWriter(File source)
	{
		this.source = source;
		// The default root is the source's folder, made absolute because writeTo compares it with
		// absolute file paths.
		this.root = source.toPath().toAbsolutePath().getParent();
	}

	/** Starts an archive of the given file; its folder is the root until set otherwise. */
	public static ArchiveWriter open(File source) throws IOException
	{
		if (!source.exists())
		{
			throw new IOException("No such file: " + source);
		}
		return new ArchiveWriter(source);
	}

	/** The archive at the path as it stands on disk, null when there is none. */
	public static ArchiveWriter inspect(Path archive)
	{
		File file = archive.toFile();
		// A folder or a missing path gives null.
		if (!file.isFile())
		{
			return null;
		}
		ArchiveWriter existing = new ArchiveWriter(file);
		// Size and time are filled only here; an archive from open reports 0 and null.
		existing.size = file.length();
		existing.timestamp = new Date(file.lastModified());
		return existing;
	}

	public void setRoot(Path root)
	{
		// Kept absolute for the same comparison in writeTo.
		this.root = root.toAbsolutePath();
	}

	public void putProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}

	/** Adds the file, or every file under the folder. */
	public void add(Path path) throws IOException
	{
		if (Files.isDirectory(path))
		{
			try (Stream<Path> walk = Files.walk(path))
			{
				// Only regular files are kept; folders get no entry, so an empty folder is not in
				// the archive.
				walk.filter(Files::isRegularFile).forEach(files::add);
			}
		}
		else
		{
			files.add(path);
		}
	}

	/** The size in bytes of an inspected archive. */
	public long getSize()
	{
		return size;
	}

	/** When an inspected archive was last written. */
	public Date getTimestamp()
	{
		return timestamp;
	}

	/** Writes the archive to the path (replacing one there); answers whether it was written. */
	public boolean writeTo(Path target)
	{
		// An existing target is truncated and overwritten.
		try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out))
		{
			for (Path file : files)
			{
				Path absolute = file.toAbsolutePath();
				// A file under the root keeps its relative path: /data/x/a.txt with root /data
				// gives x/a.txt. A file outside it keeps only its name, so /other/b.txt gives
				// b.txt.
				String name = absolute.startsWith(root) ? root.relativize(absolute).toString() : absolute.getFileName().toString();
				// Zip entry names use '/' whatever the platform separator.
				zip.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
				Files.copy(absolute, zip);
				zip.closeEntry();
			}
			// Written after every file; an added file with the same relative name would make a
			// duplicate entry and fail the write.
			zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
			properties.store(zip, source.getName());
			zip.closeEntry();
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}
}
