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
 * Walks a folder tree and keeps the files whose path matches a pattern ({@code syntax:pattern} as
 * {@link java.nio.file.FileSystem#getPathMatcher} reads it; a pattern naming no syntax is a glob).
 */
public class DirectoryWalker extends SimpleFileVisitor<Path> {
	/** The paths of the files found, in the order they were visited. */
	public final List<String> matches = new ArrayList<String>();
	private final PathMatcher matcher;

	public DirectoryWalker(String pattern) {
		// A colon after the first character marks a syntax prefix, so "regex:.*txt" is kept as it
		// is, while "*.txt" or ":x" get "glob:" in front.
		this.matcher = FileSystems.getDefault().getPathMatcher(pattern.indexOf(':') > 0 ? pattern : "glob:" + pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		// The whole visited path is matched, not just the name. The glob "*.txt" misses
		// "dir/a.txt" because * does not cross separators, while "**.txt" matches it.
		if (matcher.matches(file)) {
			matches.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}
}
