package resource;

import app.resource.DepthFrame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Writes a depth frame as a lossless PNG image, so that the depths packed in its pixels stay exact. */
public final class DepthFrameWriter {

	private DepthFrameWriter() {
	}

	public static void write(DepthFrame frame, Path file) throws IOException {
		// A bare file name has no parent, and then no directory is created.
		if (file.getParent() != null)
			Files.createDirectories(file.getParent());
		// ImageIO.write gives false, not an exception, when no writer takes the format.
		if (!ImageIO.write(frame.toImage(), "png", file.toFile()))
			throw new IOException("no PNG writer for " + file);
	}
}
