package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds a model archive: the files of a folder packed into one file. */
public final class ExportBuilder {

	private ExportBuilder() {
	}

	/** Copies the file the model refers to into the folder, under {@code parent} (its folder beside the model; none: the folder itself). */
	public static void copyResource(Path source, Path folder, Path parent) throws IOException {
		// parent is resolved by its string: a relative one lands under folder, and an absolute one
		// is used as it stands.
		Path target = parent != null ? folder.resolve(parent.toString()) : folder;
		Files.createDirectories(target);
		// A file of the same name already there is replaced, so copying the same source twice
		// leaves one copy.
		Files.copy(source, target.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Packs the files of the folder (and of the folders below it) into the output file as a zip, each
	 * under {@code prefix} and its path in the folder; the progress goes to {@code progress} file by file
	 * (up to 90 percent).
	 */
	public static void export(File output, String prefix, File folder, ErrorReport progress) throws IOException {
		Path root = folder.toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			// Sorting keeps the entry order the same from run to run. Only regular files are
			// taken, so an empty folder gets no entry.
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		try (OutputStream out = Files.newOutputStream(output.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < files.size(); i++) {
				Path file = files.get(i);
				// Entry names always use '/', and prefix is joined with no separator: prefix
				// "model/" and file a\b.txt give "model/a/b.txt".
				String name = prefix + root.relativize(file).toString().replace(File.separatorChar, '/');
				zip.putNextEntry(new ZipEntry(name));
				Files.copy(file, zip);
				zip.closeEntry();
				// Progress is reported after each file. With 4 files it gives 22.5, 45, 67.5 and
				// 90. An empty folder makes no call, so no division by zero.
				progress.accept(90f * (i + 1) / files.size(), name);
			}
		}
	}
}
