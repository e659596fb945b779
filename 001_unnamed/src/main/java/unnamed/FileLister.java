package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the map folders that the map checker validates: the folders inside the chosen source folder.
 */
public class FileLister {

	private FileLister() {
	}

	public static ArrayList<File> listFiles(File source) {
		ArrayList<File> folders = new ArrayList<File>();
		// Only folders are kept. listFiles gives null for a source that cannot be listed; that
		// yields an empty list.
		File[] children = source.listFiles(File::isDirectory);
		if (children != null) {
			folders.addAll(Arrays.asList(children));
		}
		return folders;
	}
}
