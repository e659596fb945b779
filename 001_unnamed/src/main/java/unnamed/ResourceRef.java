package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/** A reference to the file of an image of an entry (a tile of one of its layers). */
public final class ResourceRef {
	private final Path path;

	public ResourceRef(Path path) {
		this.path = Objects.requireNonNull(path);
	}

	public Path getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceRef r && path.equals(r.path);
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
