package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder tree and keeps the files whose name matches a pattern ("syntax:pattern", as
 * {@link java.nio.file.FileSystem#getPathMatcher} reads it), in the order they are met.
 */
public class FileFinder extends SimpleFileVisitor<Path> {

	private final PathMatcher matcher;

	/** The paths of the files found. */
	public final List<String> results = new ArrayList<>();

	public FileFinder(String pattern) {
		this.matcher = FileSystems.getDefault().getPathMatcher(pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		Path name = file.getFileName();
		// getFileName is null for a root path. The pattern is matched against the last name only,
		// not the whole path.
		if (name != null && matcher.matches(name)) {
			results.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) {
		// A file that cannot be read is logged at debug level and skipped, so one failure does not
		// end the walk.
		Log.logger.debug(file + ": " + exc);
		return FileVisitResult.CONTINUE;
	}

	/** Reports what the walk found. */
	public void finish() {
		Log.logger.info("files found: " + results.size());
	}
}
