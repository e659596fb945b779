package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Where the sources of an index come from: the PTS files of the input folder, the E57 scans or the
 * several sources chosen in the settings, or the point files found anywhere under the input folder.
 */
public enum IndexType {
	PTS,
	E57,
	MULTI_SOURCE,
	LOCATORS;

	/** The sources of the index (those the settings' job filter keeps), each registered with the builder. */
	public List<Entry> listSources(IndexBuilder builder, MemoryLimit settings) {
		List<Entry> sources = new ArrayList<>();
		switch (this) {
			// PTS looks at the top of the folder only; LOCATORS searches every subfolder and also
			// takes XYZ and TXT files.
			case PTS -> sources.addAll(filesIn(settings.inputDir, false, "pts"));
			// These two ignore the input folder and take only the sources listed in the settings.
			case E57, MULTI_SOURCE -> {
				if (settings.sources != null) {
					sources.addAll(settings.sources);
				}
			}
			case LOCATORS -> sources.addAll(filesIn(settings.inputDir, true, "pts", "xyz", "txt"));
		}
		List<Entry> kept = new ArrayList<>();
		for (Entry entry : sources) {
			// Every source is prepared before the filter, including those it rejects, so the
			// filter sees prepared entries.
			entry.prepare();
			if (settings.jobFilter == null || settings.jobFilter.test(entry)) {
				// Only kept sources are registered, in list order.
				builder.registerFile(entry.getName());
				kept.add(entry);
			}
		}
		return kept;
	}

	private static List<Entry> filesIn(Path folder, boolean deep, String... extensions) {
		// A missing folder gives no sources, not an error.
		if (folder == null || !Files.isDirectory(folder)) {
			return new ArrayList<>();
		}
		// The try closes the stream, which holds the directory open.
		try (Stream<Path> files = deep ? Files.walk(folder) : Files.list(folder)) {
			return files.filter(Files::isRegularFile)
					.filter(file -> hasExtension(file, extensions))
					.sorted()
					.map(Entry::new)
					.collect(Collectors.toList());
		} catch (IOException e) {
			// Listing errors come out of listSources and collect unchecked.
			throw new UncheckedIOException(e);
		}
	}

	private static boolean hasExtension(Path file, String... extensions) {
		// Lower-cased with Locale.ROOT, so "A.PTS" matches whatever the default locale is.
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		for (String extension : extensions) {
			// The dot is part of the match, so a name ending in "xpts" does not count.
			if (name.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	/** The box holding every point of the sources (every {@code step}-th point of the settings). */
	public BoundingBox computeBounds(List<Entry> sources, MemoryLimit settings) {
		BoundingBox bounds = new BoundingBox();
		for (Entry entry : sources) {
			// A step below 1 counts as 1; with a step of 10 only every tenth point counts, so the
			// box can leave out extreme points.
			Iterator<Candidate> points = entry.candidates(Math.max(1, settings.step));
			while (points.hasNext()) {
				Candidate point = points.next();
				bounds.include(point.getX(), point.getY(), point.getZ());
			}
		}
		return bounds;
	}

	/* The sources of a point-cloud load (002's PointCloudLoader: the same kinds of source, read with its settings) */

	/**
	 * The sources of the load (those the settings' acceptor keeps), each numbered in the load's list of
	 * source paths (-1 for a file that cannot be read).
	 */
	public List<cloud.Group2> collect(PointCloudLoader loader, LoadConfig config) {
		List<Entry> sources = new ArrayList<>();
		switch (this) {
			case PTS -> sources.addAll(filesIn(config.sourcePath, false, "pts"));
			case E57, MULTI_SOURCE -> {
				if (config.inputs != null) {
					for (cloud.Group2 input : config.inputs) {
						sources.add(input.entry());
					}
				}
			}
			case LOCATORS -> sources.addAll(filesIn(config.sourcePath, true, "pts", "xyz", "txt"));
		}
		List<cloud.Group2> kept = new ArrayList<>();
		for (Entry entry : sources) {
			entry.prepare();
			// Sources under the source folder are named relative to it, others by their full path;
			// that name is the key for the loader's number.
			String relative = config.sourcePath != null && entry.getFile().toPath().startsWith(config.sourcePath)
					? config.sourcePath.relativize(entry.getFile().toPath()).toString()
					: entry.getFile().toString();
			// An unreadable file gets -1 without asking the loader.
			cloud.Group2 group = new cloud.Group2(entry, entry.status() == -1 ? -1 : loader.resolveIndex(relative));
			// The acceptor sees the numbered group, so the loader has numbered rejected sources
			// too.
			if (config.acceptor == null || config.acceptor.test(group)) {
				kept.add(group);
			}
		}
		return kept;
	}

	/** The box holding every point of the sources (every {@code step}-th point of the settings). */
	public BoundingBox boundsOf(List<cloud.Group2> groups, LoadConfig config) {
		List<Entry> sources = new ArrayList<>();
		for (cloud.Group2 group : groups) {
			sources.add(group.entry());
		}
		BoundingBox bounds = new BoundingBox();
		for (Entry entry : sources) {
			// The same sampling as computeBounds: a step below 1 counts as 1.
			Iterator<Candidate> points = entry.candidates(Math.max(1, config.step));
			while (points.hasNext()) {
				Candidate point = points.next();
				bounds.include(point.getX(), point.getY(), point.getZ());
			}
		}
		return bounds;
	}
}
