package resource;

import java.nio.file.Path;

/**
 * A pair of image files that belong together: the source image and the image it is matched to.
 */
public class ImageResource {
	public final Path source;
	public final Path target;

	private ImageResource(Path source, Path target) {
		this.source = source;
		this.target = target;
	}

	/** The pair of the two files; null when either is not given. */
	public static ImageResource fromPaths(Path source, Path target) {
		// Never half a pair: callers get null or both paths.
		return source == null || target == null ? null : new ImageResource(source, target);
	}
}
