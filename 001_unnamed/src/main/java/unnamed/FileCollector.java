package unnamed;

import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks a folder tree and collects the full names of the files whose name matches a glob
 * pattern; {@link #finish()} puts them in order.
 */
public class FileCollector extends SimpleFileVisitor<Path> {
	public final List<String> files = new ArrayList<>();
	private final PathMatcher matcher;

	public FileCollector(String pattern) {
		// The glob is matched against the file name only, so "*.e57" finds files at any depth.
		this.matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		// A root path has no file name and is skipped.
		if (file.getFileName() != null && matcher.matches(file.getFileName()))
			files.add(file.toString());
		return FileVisitResult.CONTINUE;
	}

	public void finish() {
		// Full paths are sorted as strings, case-sensitively, so "B" comes before "a".
		Collections.sort(files);
	}
}
