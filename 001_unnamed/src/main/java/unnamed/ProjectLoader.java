package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The project of a start that names files to take in instead of a project: the launcher
 * hands the files over with {@link #importFiles} and opens this project, placed where the
 * first of them lies.
 */
public class ProjectLoader extends ProjectFile
{
	private static List<Path> importedFiles = new ArrayList<>();

	public ProjectLoader()
	{
		// Read when constructed, so importFiles must come first; with no files the project gets
		// null.
		super(importedFiles.isEmpty() ? null : importedFiles.get(0).toAbsolutePath().getParent());
	}

	public static void importFiles(List<Path> files)
	{
		// Copied, so later changes to the caller's list do not count.
		importedFiles = new ArrayList<>(files);
	}
}
