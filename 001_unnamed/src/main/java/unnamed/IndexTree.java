package unnamed;

import geometry.Vector34;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Properties;

/**
 * The octree an index is built into: its root node covers the index's bounds, its leaves lie at
 * the depth of the settings.
 */
public class IndexTree {
	private final Fetcher root;

	public IndexTree(BoundingBox bounds, MemoryLimit settings) {
		// The root is named "r", the name of the node file r.bin that build writes.
		this.root = new Fetcher(settings.outputDir, settings.prefix, "r", bounds, settings.depth, settings.layout.fanout());
	}

	public Fetcher getRoot() {
		return root;
	}

	/**
	 * Builds the index of a point file: its points (every one inside the
	 * boundary, all where none is given) are written as records of the legacy form ({@link LegacyCodec},
	 * whose string table is empty: its records are written through {@link LegacyIo}) into the work
	 * file, which becomes the root node file {@code r.bin} beside {@code indexFile}; the head written
	 * at {@code indexFile} holds the corners of the points' box ({@code min}, {@code max}: "x y z")
	 * and their number, as {@link JobBuilder#build()} reads an index back. Text point files (XYZ, PTS)
	 * are read; the build has no reader of the points of scan archives (E57), so these fail. The
	 * job's progress goes from 0 to {@code maxProgress}; a job cancelled (its thread interrupted)
	 * stops the build. False when the build failed (logged in the context).
	 */
	public static boolean build(Path source, CodecType codec, Path workFile, Path indexFile, BoundingBox boundary,
			ActionController job, int maxProgress, ParseContext context) {
		// Checked before anything is opened, so an E57 source fails without touching the work
		// file.
		if (codec != CodecType.XYZ && codec != CodecType.PTS) {
			context.logMessage("no reader for the points of " + codec + " files: " + source);
			return false;
		}
		Entry entry = new Entry(source);
		entry.prepare();
		// Only status 1 goes on.
		if (entry.status() != 1) {
			context.logMessage("cannot read " + source);
			return false;
		}
		// The expected count for progress only: the file's own count, or else one point per 30
		// bytes, at least 1 to keep the division from failing; a 3,000,000-byte file gives
		// 100,000.
		long expected = entry.getPointCount() > 0 ? entry.getPointCount() : Math.max(1, entry.getSize() / 30);
		BoundingBox box = new BoundingBox();
		long read = 0;
		long count = 0;
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(workFile)))) {
			// Step 1: every point is read.
			Iterator<Candidate> points = entry.candidates(1);
			while (points.hasNext()) {
				// Returning here leaves the partly written work file behind and r.bin unchanged.
				if (Thread.currentThread().isInterrupted()) {
					context.logMessage("cancelled: " + source);
					return false;
				}
				Candidate point = points.next();
				read++;
				// The boundary includes its faces.
				if (boundary == null || inside(boundary, point)) {
					LegacyIo.writePoint(out, point);
					box.include(point.getX(), point.getY(), point.getZ());
					count++;
				}
				// Counts points read, kept or not, and updates every 10000.
				if (job != null && read % 10000 == 0) {
					// Kept below maxProgress because the estimate can fall short; with maxProgress
					// 100, 100,000 expected and 50,000 read this gives 50.
					job.getProgressModel().setValue((int) Math.min(maxProgress - 1, read * maxProgress / expected));
				}
			}
		} catch (IOException | UncheckedIOException e) {
			context.logMessage("cannot read " + source + ": " + e.getMessage());
			return false;
		}
		Properties head = new Properties();
		// With no point kept the head has no min or max and "points" is 0.
		if (box.isDefined()) {
			head.setProperty("min", box.getMin().x + " " + box.getMin().y + " " + box.getMin().z);
			head.setProperty("max", box.getMax().x + " " + box.getMax().y + " " + box.getMax().z);
		}
		head.setProperty("points", Long.toString(count));
		try {
			// The root file is moved in before the head is written, so a head only ever names
			// points already in place; a failed head write still leaves the new r.bin in place of
			// the old one.
			Files.move(workFile, indexFile.resolveSibling("r.bin"), StandardCopyOption.REPLACE_EXISTING);
			try (OutputStream out = Files.newOutputStream(indexFile)) {
				head.store(out, source.toString());
			}
		} catch (IOException e) {
			context.logMessage("cannot write the index " + indexFile + ": " + e.getMessage());
			return false;
		}
		return true;
	}

	private static boolean inside(BoundingBox box, Candidate p) {
		Vector34 lo = box.getMin();
		Vector34 hi = box.getMax();
		return p.getX() >= lo.x && p.getX() <= hi.x && p.getY() >= lo.y && p.getY() <= hi.y
				&& p.getZ() >= lo.z && p.getZ() <= hi.z;
	}
}
