package app.resource;

import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;

/** The path of a file the resource engine reads, as the engine names it. */
public final class ResourcePath {
	@NonNull private final Path path;

	public ResourcePath(@NonNull Path path) {
		this.path = Objects.requireNonNull(path);
	}

	public Path toPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// Path.equals compares paths as written, without touching the file system, so "a/b" and
		// "./a/b" are not equal.
		return o instanceof ResourcePath p && path.equals(p.path);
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
