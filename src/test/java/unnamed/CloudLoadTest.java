/*
 * Tests the steps of loading a point cloud into a leaf tree of depth 1 under a temporary folder. A
 * chunk routes its points into per-leaf batches, a batch is flushed to its leaf's data file, and a
 * packed holder writes header, table and payload in one stream. An XmlPageSource numbers unique
 * source paths and reads them back after save. config supplies the shared output folder and depth
 * limit, and box builds a cube from the origin to the given size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cloud.Batch;

/** The pieces of the 002 point-cloud load: points routed to the leaves, batches flushed, the packed page file, the source list. */
class CloudLoadTest {

	/**
	 * JUnit gives each test a fresh folder, so files written by one test are not seen by another.
	 */
	@TempDir
	Path dir;

	private LoadConfig config() {
		LoadConfig config = new LoadConfig();
		config.outputDir = dir;
		// Depth 1 makes the root split once, so every point lands in a leaf one level below it.
		config.maxDepth = 1;
		return config;
	}

	private static BoundingBox box(double size) {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(size, size, size);
		return box;
	}

	@Test
	void chunkPointsGoToTheLeavesThatHoldThem() throws IOException {
		LoadConfig config = config();
		Leaf root = new Leaf(box(2), 0, 0, config);
		// The buffer holds four points of 12 bytes each: 48 bytes.
		Chunk chunk = new Chunk("a.pts", ByteBuffer.allocate(4 * 12), 4);
		chunk.root = root;
		chunk.put(0.5, 0.5, 0.5);
		chunk.put(0.2, 0.7, 0.1);
		chunk.put(1.5, 1.5, 1.5);
		// This point lies outside the 2-unit cube, so no leaf takes it.
		chunk.put(5, 5, 5);
		chunk.finish();

		Map<Leaf, Batch> batches = new HashMap<>();
		// Three points are routed (36 bytes written), and the outside one stays, so distribute
		// returns 12 of the 48 bytes left.
		int left = chunk.distribute(batches, new byte[4 * 12]);
		assertEquals(12, left);
		assertEquals(36, chunk.writtenBytes());
		assertEquals(48, chunk.totalBytes());

		// The two points below 1 on every axis share the low leaf, and 1.5 goes to the high one,
		// whose key is asserted as 8.
		Leaf low = root.locate(0.1, 0.1, 0.1);
		Leaf high = root.locate(1.9, 1.9, 1.9);
		assertNotSame(low, high);
		assertEquals(1, low.getDepth());
		assertEquals(2, low.getPointCount());
		assertEquals(1, high.getPointCount());
		assertEquals(8, high.key());

		List<Batch> ordered = new ArrayList<>(batches.values());
		// Batches sort so that the low leaf's batch comes first.
		Collections.sort(ordered);
		assertSame(low, ordered.get(0).leaf());

		Batch batch = batches.get(low);
		// Flushing writes the low leaf's two points, 2 × 12 = 24 bytes, to its data file and
		// empties the batch.
		Chunk.flush(low, null, batch);
		assertEquals(24, Files.size(low.dataFile().toPath()));
		assertEquals(0, batch.size());
	}

	@Test
	void packedBundleWritesHeaderTableAndPoints() throws IOException {
		LoadConfig config = config();
		LoadResult<cloud.Record> holder = new LoadResult<>(cloud.Record.class, null, config);
		holder.begin();
		holder.bounds = box(2);
		holder.mode = LoadResult.PACKED;
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		new DataOutputStream(table).writeLong(7);
		holder.headerData = table;
		holder.headerCount = 1;
		holder.headerSize = 24;
		Path file = dir.resolve(config.bufferInfo.format().getFileName());
		long written;
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			// The payload writes 24 zero bytes and returns that count, so write's total can be
			// checked against the file size.
			holder.payloadWriter = () -> {
				try {
					out.write(new byte[24]);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return 24;
			};
			// prepare runs before write and finish after the stream is closed. finish gives the
			// page file's cell key a count of 2.
			holder.prepare();
			written = holder.write(out, progress -> {
			});
		}
		assertEquals(Files.size(file), written);
		holder.finish();
		assertEquals(2, holder.getPageFile().getCellKey().getPointCount());
		// The output file is record.idx in the configured folder.
		assertEquals(dir.resolve("record.idx").toFile(), holder.outputFile());
	}

	@Test
	void sourcePathsAreNumberedSavedAndReadBack() throws IOException {
		LoadConfig config = config();
		XmlPageSource paths = new XmlPageSource(config, false);
		paths.add("a/one.pts");
		paths.add("b/two.xyz");
		// The repeated path is ignored: two entries, indexed in the order first added, with -1 for
		// an unknown path.
		paths.add("a/one.pts");
		assertEquals(2, paths.size());
		assertEquals(1, paths.indexOf("b/two.xyz"));
		assertEquals(-1, paths.indexOf("c.pts"));
		paths.save(dir);

		// Passing true reads back the list that save wrote into the configured folder.
		XmlPageSource read = new XmlPageSource(config, true);
		assertEquals(2, read.size());
		assertEquals(1, read.indexOf("b/two.xyz"));
	}
}
