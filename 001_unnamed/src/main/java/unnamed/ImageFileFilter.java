package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the folders (so that a scan goes down into them) and the image files, those of a
 * format the program reads.
 */
public class ImageFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Every directory passes whatever its name, even one ending in ".png".
		return file.isDirectory() || ImageFormat.forFile(file) != ImageFormat.UNKNOWN;
	}
}
