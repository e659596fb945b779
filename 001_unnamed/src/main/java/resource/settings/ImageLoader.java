package resource.settings;

import java.nio.file.Path;

import app.resource.ParseResult;

/**
 * Opens the image files the program reads by their path; the image is read when it is first asked
 * for.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/** @return the image file at the path, read when its image is first asked for */
	public static ParseResult open(Path path) {
		// Nothing is read here, so a missing file shows only when the image is first asked for.
		return new ParseResult(path);
	}
}
