package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;

/**
 * A source file an index is built from.
 */
public class Entry {
	private final Path file;

	public Entry(Path file) {
		this.file = file;
	}

	public String getName() {
		return file.getFileName().toString();
	}

	/** The size of the file in bytes. */
	public long getSize() {
		try {
			return Files.size(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/* Reading the points of a text point file (PTS: a first line with the number of points; XYZ/TXT: none),
	   one point a line, "x y z ..." (for the index builder) */

	private volatile int status;
	private long pointCount;

	public File getFile() {
		return file.toFile();
	}

	/** -1 when the file cannot be read, 1 once its head is read, 0 before. */
	public int status() {
		return status;
	}

	/** The number of points the head of the file gives, 0 where it gives none. */
	public long getPointCount() {
		return pointCount;
	}

	/** Reads the head of the file once. */
	public synchronized void prepare() {
		// Runs at most once: after success or failure the status sticks, so an unreadable file is
		// not retried.
		if (status != 0) {
			return;
		}
		try (BufferedReader reader = Files.newBufferedReader(file)) {
			String first = reader.readLine();
			String[] parts = first == null ? new String[0] : first.trim().split("\\s+");
			// Only a lone whole number counts, e.g. "1500" gives 1500; a first line "1.0 2.0 3.0"
			// leaves 0.
			if (parts.length == 1 && parts[0].matches("\\d+")) {
				pointCount = Long.parseLong(parts[0]);
			}
			status = 1;
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
			status = -1;
		}
	}

	/** Reads the head in the background; whether the file can be read. */
	public CompletableFuture<Boolean> load() {
		return CompletableFuture.supplyAsync(() -> {
			prepare();
			return status == 1;
		});
	}

	/**
	 * The points of the file, every {@code step}-th one; lines that hold no point are passed over.
	 * A read failure is thrown as an {@link UncheckedIOException}.
	 */
	public Iterator<Candidate> candidates(int step) {
		BufferedReader reader;
		try {
			reader = Files.newBufferedReader(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Iterator<>() {
			private Candidate next;
			private long index;

			@Override
			public boolean hasNext() {
				try {
					while (next == null) {
						String line = reader.readLine();
						if (line == null) {
							reader.close();
							return false;
						}
						Candidate point = parse(line);
						// Only parsed points advance the index, so step 3 keeps the 1st, 4th and
						// 7th point, whatever lines lie between; step must be at least 1.
						if (point != null && index++ % step == 0) {
							next = point;
						}
					}
					return true;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			@Override
			public Candidate next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				Candidate point = next;
				next = null;
				return point;
			}
		};
	}

	private static Candidate parse(String line) {
		// Splits on spaces, commas or semicolons; columns past the third are ignored, and a PTS
		// count line, having one part, is passed over.
		String[] parts = line.trim().split("[\\s,;]+");
		if (parts.length < 3) {
			return null;
		}
		try {
			return new Point3D(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
