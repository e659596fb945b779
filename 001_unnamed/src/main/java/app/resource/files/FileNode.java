package app.resource.files;

import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import app.resource.ResourcePath;

/**
 * A file as a node the resource engine reads (FileImageResource's; unnamed.FileNode is a node of a point
 * octree, another class): its path, equal by path.
 */
public class FileNode {
	@NonNull private final Path path;

	public FileNode(@NonNull Path path) {
		this.path = Objects.requireNonNull(path);
	}

	/** @return the path as the resource engine names it */
	public ResourcePath getPath() {
		// Each call makes a new ResourcePath. Instances are equal by path, so callers may compare
		// them.
		return new ResourcePath(path);
	}

	/** @return the path on the file system */
	public Path getNioPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// Paths are equal only as written, so "a" and "./a" differ, because Path.equals does not
		// resolve them.
		return o instanceof FileNode f && path.equals(f.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
