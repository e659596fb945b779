package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Copies what an index build wrote to a second (backup) folder: the build's output folder with
 * all it holds, or its index file with the description beside it. Tells the share of bytes copied
 * as it goes.
 */
public class CopyJob {
	private final JobBuilder<IndexTree> job;
	private final Path target;
	private volatile float progress;
	private long startTime;

	/** A copy of the output of {@code job} into the folder {@code target}. */
	public CopyJob(JobBuilder<IndexTree> job, Path target) {
		this.job = job;
		this.target = target;
	}

	/**
	 * Copies the files, replacing those of the same name in the target folder.
	 *
	 * @param progressListener told the percent of bytes copied after each block
	 * @param logListener told each file copied, and a failure
	 */
	public void run(Consumer<Float> progressListener, Consumer<String> logListener) {
		startTime = System.currentTimeMillis();
		progress = 0f;
		File output = job.getOutputFile();
		Path source = output.toPath();
		try {
			List<Path> files = listFiles(source);
			// A single index file lies outside the output folder, so paths are taken relative to
			// its parent; a path with no parent falls back to the bare file name.
			Path base = output.isDirectory() ? source : source.getParent();
			long total = 0;
			for (Path file : files)
				total += Files.size(file);
			long done = 0;
			byte[] buffer = new byte[1 << 16];
			for (Path file : files) {
				Path copy = target.resolve(base == null ? file.getFileName() : base.relativize(file));
				Files.createDirectories(copy.getParent());
				logListener.accept(file + " -> " + copy);
				// Files.newOutputStream truncates a file of the same name, so an earlier copy is
				// replaced.
				try (InputStream in = Files.newInputStream(file); OutputStream out = Files.newOutputStream(copy)) {
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
						done += read;
						// No bytes in all reads as 100 rather than a division by zero.
						progress = total == 0 ? 100f : 100f * done / total;
						progressListener.accept(progress);
					}
				}
			}
			// Told once more at the end, so listeners see 100 even when no block was read because
			// there were no files.
			progress = 100f;
			progressListener.accept(progress);
		} catch (IOException | UncheckedIOException e) {
			logListener.accept(e.getMessage());
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** The files to copy: all files under the output folder, or the index file and its description. */
	private static List<Path> listFiles(Path source) throws IOException {
		if (Files.isDirectory(source)) {
			try (Stream<Path> walk = Files.walk(source)) {
				// Sorted, so files are copied and logged in a fixed order.
				return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
		}
		List<Path> files = new ArrayList<>();
		if (Files.isRegularFile(source))
			files.add(source);
		// The description sits beside the index file as its name plus ".properties". Either file
		// may be missing and is then left out.
		Path description = source.resolveSibling(source.getFileName() + ".properties");
		if (Files.isRegularFile(description))
			files.add(description);
		return files;
	}

	/** The percent of bytes copied. */
	public float getProgress() {
		return progress;
	}

	/** When the copy started (ms). */
	public long getStartTime() {
		return startTime;
	}
}
