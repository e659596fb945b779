package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * First step of a map check run (see {@link FileSelectFrame}): collects the map folders inside
 * the chosen source folder, as {@link MainFrame3} does before it checks them.
 */
public class Preparer {

	/** The map folders of the last prepared source folder, in the order they are checked. */
	static ArrayList<File> maps = new ArrayList<File>();

	private Preparer() {
	}

	public static void prepare(String sourcePath) {
		// Replaces the list rather than adding to it; only the last prepared folder counts.
		maps = FileLister.listFiles(new File(sourcePath));
	}
}
